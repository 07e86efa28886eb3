// Stand-in for ExoPlayer's R8-renamed PassthroughSectionPayloadReader
// (com.google.android.exoplayer2.extractor.ts), as AppSettings.createTrack builds it: the served class.
package A1

typealias c = com.google.android.exoplayer2.extractor.ts.PassthroughSectionPayloadReader
