/*
 * Tracks the shared lifecycle of a media source that several callers can prepare, enable, disable
 * and release, and leaves source-specific work to abstract hooks. prepareSource registers a
 * caller: the first one pins the looper and runs prepareSourceInternal, and later ones get the
 * last published timeline at once if there is one. refreshSourceInfo stores each new timeline and
 * pushes it to every registered caller. onSourceEnabled and onSourceDisabled fire only when the
 * enabled set turns non-empty or empty. releaseSource resets all state once the last caller
 * leaves.
 */
package app.dispatch;

import com.google.android.exoplayer2.Timeline;

import android.os.Looper;

import com.google.android.exoplayer2.util.Assertions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseMediaSource {
    public final HashSet enabledCallers;
    public final EventDispatcher eventDispatcher;
    public final DrmEventDispatcher drmEventDispatcher;
    public com.google.android.exoplayer2.analytics.PlayerId playerId;
    /**
     * Null until the first prepareSource. While it is set, every further prepare must come from
     * the same looper.
     */
    public Looper looper;
    /**
     * Holds the last timeline from refreshSourceInfo and replays it to callers that prepare later;
     * it is null until a timeline is published and after full release.
     */
    public Timeline timeline;
    /**
     * Holds the callers that prepared and have not released; releaseSource resets the source when
     * this list empties.
     */
    public final ArrayList mediaSourceCallers;

    public BaseMediaSource() {
        this.mediaSourceCallers = new ArrayList(1);
        this.enabledCallers = new HashSet(1);
        this.eventDispatcher = new EventDispatcher();
        this.drmEventDispatcher = new DrmEventDispatcher();
    }

    /**
     * Builds a dispatcher tagged with the given period id over this source's listener list.
     */
    public final EventDispatcher createEventDispatcher(PeriodId mediaPeriodId) {
        EventDispatcher delegate = this.eventDispatcher;
        return new EventDispatcher(delegate.listeners, 0, mediaPeriodId, 0L);
    }

    public abstract Period createPeriod(PeriodId mediaPeriodId, com.google.android.exoplayer2.upstream.Allocator allocator, long startPositionUs);

    public final void disableSource(SourceCaller mediaSourceCaller) {
        HashSet set = this.enabledCallers;
        boolean wasEmpty = set.isEmpty();
        set.remove(mediaSourceCaller);
        // Returns without the hook when the set was already empty or other callers remain enabled,
        // so the hook runs only when this removal emptied it.
        if (wasEmpty || !set.isEmpty()) {
            return;
        }
        this.onSourceDisabled();
    }

    public void onSourceDisabled() {
    }

    public final void enableSource(SourceCaller mediaSourceCaller) {
        // Throws NullPointerException before prepareSource has set a looper, so enabling requires
        // preparation first.
        this.looper.getClass();
        HashSet set = this.enabledCallers;
        boolean wasEmpty = set.isEmpty();
        set.add(mediaSourceCaller);
        if (wasEmpty) {
            this.onSourceEnabled();
        }
    }

    public void onSourceEnabled() {
    }

    public abstract com.google.android.exoplayer2.MediaItem getMediaItem();

    public abstract void maybeThrowSourceInfoRefreshError();

    public final void prepareSource(SourceCaller mediaSourceCaller, com.google.android.exoplayer2.upstream.TransferListener mediaTransferListener, com.google.android.exoplayer2.analytics.PlayerId playerId) {
        Looper currentLooper = Looper.myLooper();
        Looper looper = this.looper;
        Assertions.checkArgument(looper == null || looper == currentLooper);
        this.playerId = playerId;
        Timeline currentTimeline = this.timeline;
        ArrayList callers = this.mediaSourceCallers;
        callers.add(mediaSourceCaller);
        // The first caller pins the looper and counts as enabled without onSourceEnabled running.
        // It is already in the list, so a timeline that prepareSourceInternal publishes
        // synchronously reaches it.
        if (this.looper == null) {
            this.looper = currentLooper;
            this.enabledCallers.add(mediaSourceCaller);
            this.prepareSourceInternal(mediaTransferListener);
        } else if (currentTimeline != null) {
            this.enableSource(mediaSourceCaller);
            mediaSourceCaller.onSourceInfoRefreshed(this, currentTimeline);
        }
    }

    public abstract void prepareSourceInternal(com.google.android.exoplayer2.upstream.TransferListener mediaTransferListener);

    public final void refreshSourceInfo(Timeline timeline) {
        this.timeline = timeline;
        ArrayList callers = this.mediaSourceCallers;
        Iterator it = callers.iterator();
        while (it.hasNext()) {
            ((SourceCaller) it.next()).onSourceInfoRefreshed(this, timeline);
        }
    }

    public abstract void releasePeriod(Period mediaPeriod);

    public final void releaseSource(SourceCaller mediaSourceCaller) {
        ArrayList callers = this.mediaSourceCallers;
        callers.remove(mediaSourceCaller);
        // When the last caller leaves, all per-preparation state is cleared before
        // releaseSourceInternal so the source can be prepared again; otherwise the caller is only
        // disabled.
        if (callers.isEmpty()) {
            this.looper = null;
            this.timeline = null;
            this.playerId = null;
            this.enabledCallers.clear();
            this.releaseSourceInternal();
            return;
        }
        this.disableSource(mediaSourceCaller);
    }

    public abstract void releaseSourceInternal();

    public final void removeDrmEventListener(com.google.android.exoplayer2.drm.DrmSessionEventListener eventListener) {
        CopyOnWriteArrayList listeners = (CopyOnWriteArrayList) this.drmEventDispatcher.listeners;
        // Matches by identity and removes every entry for this listener. Removing while iterating
        // works because a copy-on-write list iterates over a snapshot.
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            drm.DrmListenerEntry handlerAndListener = (drm.DrmListenerEntry) it.next();
            if (handlerAndListener.listener == eventListener) {
                listeners.remove(handlerAndListener);
            }
        }
    }

    public final void removeEventListener(SourceEventListener eventListener) {
        CopyOnWriteArrayList listeners = this.eventDispatcher.listeners;
        // Uses the same identity match and removal as removeDrmEventListener.
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            EventListenerEntry handlerAndListener = (EventListenerEntry) it.next();
            if (handlerAndListener.listener == eventListener) {
                listeners.remove(handlerAndListener);
            }
        }
    }
}
