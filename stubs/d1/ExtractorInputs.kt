// Stand-in for ExoPlayer's R8-renamed com.google.android.exoplayer2.extractor.ExtractorInput: the served interface.
package d1

typealias h_2 = com.google.android.exoplayer2.extractor.ExtractorInput

// ExtractorInput.peekFully under its R8-renamed name.
fun h_2.k(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean =
    peekFully(target, offset, length, allowEndOfInput)
