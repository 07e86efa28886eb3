// Stand-in for Material's textfield.EditTextUtils (package-private in material 1.4.0), moved here
// by R8: whether a text field accepts typed input.
package com.google.android.gms.internal.measurement;

import android.text.InputType;
import android.widget.EditText;

public final class TextInputChecks {
    private TextInputChecks() {}

    public static boolean isEditable(EditText editText) {
        return editText.getInputType() != InputType.TYPE_NULL;
    }
}
