/*
 * Dialog button handler whose only effect is dismissing the dialog, whichever button was pressed.
 */
package app.actions;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
