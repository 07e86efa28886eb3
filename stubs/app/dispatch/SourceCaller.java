// Stand-in for ExoPlayer's MediaSource.MediaSourceCaller, as the decompiled app.dispatch copies name
// it: told each new timeline of a prepared source.
package app.dispatch;

import com.google.android.exoplayer2.Timeline;

public interface SourceCaller {
    void onSourceInfoRefreshed(BaseMediaSource source, Timeline timeline);
}
