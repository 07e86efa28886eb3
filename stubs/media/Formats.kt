// Stand-in for ExoPlayer's R8-renamed com.google.android.exoplayer2.Format and its builder, as
// AppSettings uses them: Format is the served class; FormatBuilder holds the fields set on it and
// Format(builder) builds the served Format through Format.Builder.
package media

typealias Format = com.google.android.exoplayer2.Format

class FormatBuilder {
    var sampleMimeType: String? = null
    var language: String? = null
    var accessibilityChannel: Int = Format.NO_VALUE
    var initializationData: List<ByteArray>? = null
}

fun Format(builder: FormatBuilder): Format = com.google.android.exoplayer2.Format.Builder()
    .setSampleMimeType(builder.sampleMimeType)
    .setLanguage(builder.language)
    .setAccessibilityChannel(builder.accessibilityChannel)
    .setInitializationData(builder.initializationData)
    .build()
