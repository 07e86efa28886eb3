// Stand-in for Material's datepicker.MaterialDatePicker header toggle state (private in
// material 1.4.0): the toggle button and the date selector it reads.
package com.google.android.material.datepicker;

import android.view.View;

public class k_2 {
    /** headerToggleButton. */
    public View G0;
    /** The date selector. */
    public Object dateSelector;

    /** getDateSelector. */
    public Object D() {
        return dateSelector;
    }
}
