// Stand-in for ExoPlayer's R8-renamed com.google.android.exoplayer2.util.ParsableByteArray: the served class.
package util

typealias ParsableByteArray = com.google.android.exoplayer2.util.ParsableByteArray
