// Stand-in for androidx.core's R8-renamed AccessibilityViewCommand (an action's handler): the served interface under this name.
package support.accessibility;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public interface DialogCancelListener extends AccessibilityViewCommand {
}
