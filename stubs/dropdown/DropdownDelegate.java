// Stand-in for Material's textfield.DropdownMenuEndIconDelegate (package-private in material 1.4.0):
// the exposed-dropdown text view and its end icon.
package dropdown;

import android.view.View;
import android.widget.AutoCompleteTextView;

public class DropdownDelegate {
    public AutoCompleteTextView textView;
    public View iconView;

    public DropdownDelegate(AutoCompleteTextView textView, View iconView) {
        this.textView = textView;
        this.iconView = iconView;
    }
}
