// Stand-in for Material's datepicker.MaterialCalendar selector state (calendarSelector and
// setSelector are private/package-private in material 1.4.0): 1 = day grid, 2 = year list.
package com.google.android.material.datepicker;

public class j_2 {
    /** The visible selector (calendarSelector). */
    public int f0 = 1;

    /** setSelector. */
    public void D(int selector) {
        f0 = selector;
    }
}
