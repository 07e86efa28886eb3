// Stand-in for the private state of ExoPlayer's ui.TrackSelectionView (exoplayer-ui 2.19.1 keeps
// these fields and updateViewStates private): what app.actions.ClickDispatcher kind 1 edits.
package trackui;

import android.view.View;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackSelectionView {
    /** The "disable" row (disableView). */
    public View m;
    /** The "default" row (defaultView). */
    public View n;
    /** The track groups shown (trackGroups). */
    public List<Tracks.Group> p = new ArrayList<>();
    /** Overrides per track group (overrides). */
    public Map<TrackGroup, TrackSelectionOverride> q = new HashMap<>();
    /** allowAdaptiveSelections. */
    public boolean r;
    /** allowMultipleOverrides. */
    public boolean s;
    /** isDisabled. */
    public boolean v;
    /** Told after each change (the view's TrackSelectionListener). */
    public Runnable listener;

    /** Refreshes the view states and notifies the listener. */
    public void a() {
        // Unlike ExoPlayer's updateViewStates, this refreshes no row's checked state.
        if (listener != null) {
            listener.run();
        }
    }
}
