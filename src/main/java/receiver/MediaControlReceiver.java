/*
 * Each matching broadcast becomes one call on the activity's player view, and nothing is kept
 * between broadcasts.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalroza.aosdown.MainActivity;

/**
 * Receives the picture-in-picture "media_control" broadcasts: control_type 1 plays, 2 pauses the
 * player view. The kind argument is not used.
 */
public final class MediaControlReceiver extends BroadcastReceiver {
    public final MainActivity activity;
    public final int kind;

    public MediaControlReceiver(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action returns before the player is touched.
        if (intent == null || !"media_control".equals(intent.getAction())) {
            return;
        }
        // A missing control_type reads as 0 and, like any value other than 1 and 2, changes
        // nothing.
        switch (intent.getIntExtra("control_type", 0)) {
            case 1:
                this.activity.getPlayerView().play();
                break;
            case 2:
                this.activity.getPlayerView().pause();
                break;
            default:
                break;
        }
    }
}
