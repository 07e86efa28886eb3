// Stand-in for ExoPlayer's BundledExtractorsAdapter (com.google.android.exoplayer2.source), as the
// decompiled app.dispatch.ProgressiveMediaSource builds it: the extractors a progressive period tries.
package app.dispatch;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;

/**
 * Only holds the factory, while ExoPlayer's adapter also runs the extractors.
 */
public class ExtractorHolder {
    public final ExtractorsFactory extractorsFactory;

    public ExtractorHolder(ExtractorsFactory extractorsFactory) {
        this.extractorsFactory = extractorsFactory;
    }
}
