// Stand-in for ExoPlayer 2.19.1 internals (private in the served exoplayer-core): ExoPlayerImpl (package-private) holding the current media metadata.
package player;

import com.google.android.exoplayer2.MediaMetadata;

public class PlayerImpl {
    public final State state = new State();

    public static class State {
        public MediaMetadata mediaInfo = MediaMetadata.EMPTY;
    }
}
