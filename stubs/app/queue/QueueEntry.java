// Stand-in for ExoPlayer's ListenerSet.ListenerHolder (com.google.android.exoplayer2.util,
// private): one listener (key) with its pending event flags (slot), whether an
// iteration-finished event is due (ready) and whether it was released (cancelled).
package app.queue;

import com.google.android.exoplayer2.util.FlagSet;

public final class QueueEntry {
    public final Object key;
    public FlagSet.Builder slot = new FlagSet.Builder();
    public boolean ready;
    public boolean cancelled;

    public QueueEntry(Object key) {
        this.key = key;
    }
}
