/*
 * Handler whose kind picks one of three message sets for its target. Kind 0 drives the player's
 * timers: a seek-update message calls scheduleSeekUpdate, and a hide message hides the controls.
 * Kind 1, built by the no-argument constructor, forwards dialog button messages to their click
 * listener and dismisses a dialog on message 1. Other kinds feed a MediaCodec's input buffers from
 * queued items, record the first failure in the queue's error, and return each item to the shared
 * pool.
 */
package app.player;

import android.content.DialogInterface;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalroza.aosdown.Player.QPlayerView;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReference;

import mediacodec.BufferQueue;
import mediacodec.QueueItem;

public final class TaskMessageHandler extends Handler {
    public final int kind;
    /**
     * Cast according to kind: a QPlayerView, a WeakReference to a dialog, or a BufferQueue; a
     * mismatch throws ClassCastException in handleMessage.
     */
    public Object target;

    /**
     * Binds to the calling thread's looper and leaves target null until it is assigned.
     */
    public TaskMessageHandler() {
        this.kind = 1;
    }

    public TaskMessageHandler(Object targetObj, Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        this.target = targetObj;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (kind) {
            case 0: {
                QPlayerView t = (QPlayerView) target;
                try {
                    // Dropping queued copies of the same what collapses repeated requests into
                    // this one.
                    removeMessages(msg.what);
                    if (msg.what == t.getSEND_SEEK()) {
                        t.scheduleSeekUpdate();
                        return;
                    }

                    if (msg.what == t.getHIDE_CONTROL()) {
                        t.showControls(false, true);
                    }
                } catch (Exception e) {
                }

                return;
            }
            case 1:
                // -1, -2 and -3 are the DialogInterface positive, negative and neutral buttons;
                // msg.obj is the listener, and the dialog passed comes from the weak reference, so
                // it may be null.
                if (msg.what == -3 || msg.what == -2 || msg.what == -1) {
                    ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) ((WeakReference) target).get(), msg.what);
                    return;
                }
                // Message 1 carries the dialog itself in obj.
                if (msg.what == 1)
                    ((DialogInterface) msg.obj).dismiss();
                return;
            default: {
                BufferQueue queue = (BufferQueue) target;
                QueueItem item = null;
                switch (msg.what) {
                    case 0: {
                        item = (QueueItem) msg.obj;
                        int index = item.index;
                        int offset = item.offset;
                        long timeUs = item.timeUs;
                        int flags = item.flags;

                        try {
                            // item.offset is passed as the byte count, with the data offset fixed
                            // at 0.
                            queue.codec.queueInputBuffer(index, 0, offset, timeUs, flags);
                        } catch (RuntimeException e) {
                            AtomicReference error = queue.error;
                            // record only the first error
                            while (!error.compareAndSet(null, e) && error.get() == null) {
                            }
                        }
                        break;
                    }
                    case 1: {
                        item = (QueueItem) msg.obj;
                        int index = item.index;
                        MediaCodec.CryptoInfo cryptoInfo = item.cryptoInfo;
                        long timeUs = item.timeUs;
                        int flags = item.flags;

                        try {
                            // Secure queuing holds a class-wide lock, so only one such call runs
                            // at a time across all queues.
                            synchronized (BufferQueue.lock) {
                                queue.codec.queueSecureInputBuffer(index, 0, cryptoInfo, timeUs, flags);
                            }
                        } catch (RuntimeException e) {
                            AtomicReference error = queue.error;
                            while (!error.compareAndSet(null, e) && error.get() == null) {
                            }
                        }
                        break;
                    }
                    case 2:
                        // Message 2 carries no item, so nothing goes back to the pool.
                        queue.listener.signal();
                        break;
                    default: {
                        AtomicReference error = queue.error;
                        // Any other what is recorded as an error that names the unknown code.
                        IllegalStateException e = new IllegalStateException(String.valueOf(msg.what));
                        while (!error.compareAndSet(null, e) && error.get() == null) {
                        }
                    }
                }

                // Items go back to the pool even when queuing failed; the pool is static and
                // shared, hence the lock.
                if (item != null) {
                    ArrayDeque pool = BufferQueue.pool;
                    synchronized (pool) {
                        pool.add(item);
                    }
                }
            }
        }
    }
}
