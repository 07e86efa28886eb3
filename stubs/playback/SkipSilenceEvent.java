// Stand-in for an R8-merged ExoPlayer lambda (ListenerSet.Event): kind 1 is
// listener -> listener.onSkipSilenceEnabledChanged(flag), sent by ExoPlayerImpl as event 23.
package playback;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.ListenerSet;

public final class SkipSilenceEvent implements ListenerSet.Event<Player.Listener> {
    public final int kind;
    public final boolean flag;

    public SkipSilenceEvent(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void invoke(Player.Listener listener) {
        // Every kind sends this event.
        listener.onSkipSilenceEnabledChanged(flag);
    }
}
