// Stand-in for ExoPlayer's AsynchronousMediaCodecBufferEnqueuer.MessageParams: one queued input
// buffer.
package mediacodec;

import android.media.MediaCodec;

public class QueueItem {
    public int index;
    public int offset;
    public long timeUs;
    public int flags;
    public final MediaCodec.CryptoInfo cryptoInfo = new MediaCodec.CryptoInfo();
}
