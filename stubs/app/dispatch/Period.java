// Stand-in for ExoPlayer's MediaPeriod, as the decompiled app.dispatch copies name it.
package app.dispatch;

public interface Period {
}
