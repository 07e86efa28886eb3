/*
 * Runnable with two jobs chosen by action. Action 0 shows loading progress as a whole percentage
 * in the activity's loading text. Any other action marks each uncancelled queue entry in a set as
 * ready, optionally adds a flag to it, and reports its key through a ListenerSet event.
 */
package app.actions;

import android.widget.TextView;

import com.dalroza.aosdown.MainActivity;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import app.queue.QueueEntry;

import com.google.android.exoplayer2.util.ListenerSet;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressTask implements Runnable {
    public final int action;

    public final Object target;

    public final int value;

    public final Object extra;

    public ProgressTask(int value, int action, Object target, Object extra) {
        this.action = action;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                MainActivity mainActivity = (MainActivity) this.target;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                String totalCount = (String) this.extra;
                Intrinsics.checkNotNullParameter(totalCount, "$totalCnt");
                int current = this.value;
                TextView textView = mainActivity.loadingTitleView;
                if (textView != null) {
                    // The percentage is value divided by the parsed total, truncated: value 37
                    // with totalCount "120" gives 30.83 and shows "30%". totalCount must parse as
                    // a number, or parseDouble throws. A total of "0" gives Infinity or NaN, which
                    // the int cast turns into Integer.MAX_VALUE or 0.
                    textView.setText((int) (current / Double.parseDouble(totalCount) * 100) + "%");
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("m_loadingText");
                throw null;
            default:
                Iterator it = ((CopyOnWriteArraySet) this.target).iterator();
                while (it.hasNext()) {
                    QueueEntry queueEntry = (QueueEntry) it.next();
                    if (!queueEntry.cancelled) {
                        int flag = this.value;
                        // -1 means no flag: the entry is still marked ready and reported, but its
                        // slot gains nothing.
                        if (flag != -1) {
                            queueEntry.slot.add(flag);
                        }
                        queueEntry.ready = true;
                        ((ListenerSet.Event) this.extra).invoke(queueEntry.key);
                    }
                }
                return;
        }
    }
}
