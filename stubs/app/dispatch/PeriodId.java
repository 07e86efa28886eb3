// Stand-in for ExoPlayer's MediaSource.MediaPeriodId, as the decompiled app.dispatch copies name it:
// which period of the source a media period plays.
package app.dispatch;

/**
 * Has no equals or hashCode, unlike MediaPeriodId, which compares its fields.
 */
public class PeriodId {
    public final Object periodUid;

    public PeriodId(Object periodUid) {
        this.periodUid = periodUid;
    }
}
