// Stand-in for AndroidX AppCompat's AlertController (package-private in appcompat 1.3.1): the three
// buttons, their messages, the dialog and its handler (message 1 dismisses the dialog).
package dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

public class ButtonController {
    public Button firstButton;
    public Message firstButtonMessage;
    public Button secondButton;
    public Message secondButtonMessage;
    public Button thirdButton;
    public Message thirdButtonMessage;
    public DialogInterface dialog;
    public Handler handler;

    public ButtonController(DialogInterface dialog) {
        this.dialog = dialog;
        this.handler = new Handler(Looper.getMainLooper(), msg -> {
            // Unlike AlertController, button click messages are ignored; only dismissal runs.
            if (msg.what == 1) {
                ((DialogInterface) msg.obj).dismiss();
                return true;
            }
            return false;
        });
    }
}
