// Stand-in for ExoPlayer's package-private AsynchronousMediaCodecBufferEnqueuer
// (com.google.android.exoplayer2.mediacodec): the codec, the first pending error, the shared
// crypto lock, the pool of message params and the condition opened on a flush; only the members
// app.player.TaskMessageHandler uses.
package mediacodec;

import android.media.MediaCodec;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReference;

public class BufferQueue {
    public static final Object lock = new Object();
    public static final ArrayDeque<QueueItem> pool = new ArrayDeque<>();
    public MediaCodec codec;
    public final AtomicReference<RuntimeException> error = new AtomicReference<>();
    public final Signal listener = new Signal();

    /** ConditionVariable: opened once the queued messages are handled. */
    public static class Signal {
        /**
         * Never closes again and cannot block, unlike ConditionVariable.
         */
        private boolean open;

        public synchronized void signal() {
            open = true;
            notifyAll();
        }

        public synchronized boolean isOpen() {
            return open;
        }
    }
}
