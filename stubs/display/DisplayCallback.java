// Stand-in for ExoPlayer 2.19.1 internals (private in the served exoplayer-core): VideoFrameReleaseHelper.DisplayHelper.Listener (onDefaultDisplayChanged).
package display;

import android.view.Display;

public interface DisplayCallback {
    void updateFrameReleaseTime(Display display);
}
