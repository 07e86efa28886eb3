// Stand-in for ExoPlayer's ui.TrackSelectionView.TrackInfo (private in exoplayer-ui 2.19.1): the
// tag of one track row, its group and its index in that group.
package trackui;

import com.google.android.exoplayer2.Tracks;

public class TrackTag {
    public final Tracks.Group group;
    public final int trackIndex;

    public TrackTag(Tracks.Group group, int trackIndex) {
        this.group = group;
        this.trackIndex = trackIndex;
    }
}
