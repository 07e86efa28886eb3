// Stand-in for ExoPlayer's MediaSource.Factory, as the decompiled app.dispatch.MediaSourceFactory
// implements it.
package app.dispatch;

import com.google.android.exoplayer2.MediaItem;

public interface SourceFactory {
    BaseMediaSource createMediaSource(MediaItem mediaItem);
}
