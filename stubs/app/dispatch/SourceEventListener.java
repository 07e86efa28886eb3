// Stand-in for ExoPlayer's MediaSourceEventListener (com.google.android.exoplayer2.source), as the
// decompiled app.dispatch copies name it; they only register and remove it.
package app.dispatch;

public interface SourceEventListener {
}
