// Stand-in for ExoPlayer's AudioRendererEventListener.EventDispatcher whose listener is
// ExoPlayerImpl's private ComponentListener (host) of the player (engine); only the fields
// app.player.PlayerStateRunnable reads.
package mediaevents;

import playback.PlayerEngine;

public class AudioEventDispatcher {
    public final Host host;

    public AudioEventDispatcher(Host host) {
        this.host = host;
    }

    /** ExoPlayerImpl.ComponentListener: the outer player. */
    public static class Host {
        public final PlayerEngine engine;

        public Host(PlayerEngine engine) {
            this.engine = engine;
        }
    }
}
