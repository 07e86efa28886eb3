// Stand-in for ExoPlayer's SimpleDecoder decode loop (com.google.android.exoplayer2.decoder.SimpleDecoder,
// whose decode() is private): WorkerThread mode 1 calls decodeNext() until it returns false.
package app.decoder;

public interface BufferDecoder {
    /** Decodes one queued buffer; false once the decoder is released. */
    boolean decodeNext() throws InterruptedException;
}
