/*
 * Handler callback whose behavior is fixed at construction by an action code. Action 0 advances
 * the activity's comic pager by one page with smooth scrolling. Any other action drains a
 * QueueRunner, delivering each ready, uncancelled entry's accumulated flags to the runner's
 * finished callback.
 */
package app.actions;

import android.os.Handler;
import android.os.Message;

import com.dalroza.aosdown.MainActivity;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import app.queue.QueueEntry;
import app.queue.QueueRunner;

import com.google.android.exoplayer2.util.FlagSet;

import kotlin.jvm.internal.Intrinsics;

public final class MessageHandler implements Handler.Callback {

    public final int action;

    public final Object target;

    public MessageHandler(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        Object obj = this.target;
        switch (this.action) {
            case 0:
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                MainActivity mainActivity = (MainActivity) obj;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(message, "it");
                int currentItem = mainActivity.getComicViewPager().getCurrentItem();
                mainActivity.getComicViewPager().setCurrentItem(currentItem + 1, true);
                return true;
            default:
                // For each ready, uncancelled entry, the built FlagSet goes to finishedCallback
                // with the entry key. Before that, a fresh builder replaces the slot and ready is
                // cleared, so flags added afterwards start a new batch. The loop stops early once
                // another message 0 is pending on the runner's handler, leaving the remaining
                // entries for that message.
                QueueRunner queueRunner = (QueueRunner) obj;
                Iterator it = ((CopyOnWriteArraySet) queueRunner.entries).iterator();
                while (it.hasNext()) {
                    QueueEntry queueEntry = (QueueEntry) it.next();
                    if (!queueEntry.cancelled && queueEntry.ready) {
                        FlagSet result = queueEntry.slot.build();
                        queueEntry.slot = new FlagSet.Builder();
                        queueEntry.ready = false;
                        Object key = queueEntry.key;
                        queueRunner.finishedCallback.invoke(key, result);
                    }
                    if (queueRunner.handlerHolder.handler.hasMessages(0)) {
                        break;
                    }
                }
                return true;
        }
    }
}
