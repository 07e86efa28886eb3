// Stand-in for the private skip-silence state of ExoPlayer's ExoPlayerImpl
// (com.google.android.exoplayer2.ExoPlayerImpl: skipSilenceEnabled, listeners), which the merged
// AudioRendererEventListener dispatch in app.player.PlayerStateRunnable updates.
package playback;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.ListenerSet;

public class PlayerEngine {
    public boolean skipSilenceEnabled;
    /** The player's listeners. */
    public ListenerSet<Player.Listener> listeners;
}
