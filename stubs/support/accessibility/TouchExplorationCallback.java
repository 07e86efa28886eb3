// Stand-in for androidx.core's R8-renamed AccessibilityManagerCompat.TouchExplorationStateChangeListener: the served interface under this name.
package support.accessibility;

import androidx.core.view.accessibility.AccessibilityManagerCompat;

public interface TouchExplorationCallback extends AccessibilityManagerCompat.TouchExplorationStateChangeListener {
}
