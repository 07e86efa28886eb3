// Stand-in for ExoPlayer's MediaCodecUtil.MediaCodecListCompat (package-private in exoplayer-core
// 2.19.1): the codec list view that app.measurement.tasks.AppSettings implements.
package A1;

import android.media.MediaCodecInfo;

public interface j0_2 {
    /** Number of codecs (getCodecCount). */
    int c();

    /** Codec at index (getCodecInfoAt). */
    MediaCodecInfo f(int index);

    /** Whether secure decoders are listed explicitly (secureDecodersExplicit). */
    boolean v();

    /** isFeatureSupported. */
    boolean p(String feature, String mimeType, MediaCodecInfo.CodecCapabilities capabilities);

    /** isFeatureRequired. */
    boolean a(String feature, MediaCodecInfo.CodecCapabilities capabilities);
}
