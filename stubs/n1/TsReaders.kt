// Stand-ins for ExoPlayer's R8-renamed TS payload readers (com.google.android.exoplayer2.extractor.ts)
// under the names AppSettings.createTrack uses: the served readers themselves.
package n1

import com.google.android.exoplayer2.extractor.ts.Ac3Reader
import com.google.android.exoplayer2.extractor.ts.Ac4Reader
import com.google.android.exoplayer2.extractor.ts.AdtsReader
import com.google.android.exoplayer2.extractor.ts.DtsReader
import com.google.android.exoplayer2.extractor.ts.DvbSubtitleReader
import com.google.android.exoplayer2.extractor.ts.ElementaryStreamReader
import com.google.android.exoplayer2.extractor.ts.H262Reader
import com.google.android.exoplayer2.extractor.ts.H263Reader
import com.google.android.exoplayer2.extractor.ts.H264Reader
import com.google.android.exoplayer2.extractor.ts.H265Reader
import com.google.android.exoplayer2.extractor.ts.Id3Reader
import com.google.android.exoplayer2.extractor.ts.LatmReader
import com.google.android.exoplayer2.extractor.ts.MpegAudioReader
import com.google.android.exoplayer2.extractor.ts.PesReader
import com.google.android.exoplayer2.extractor.ts.SectionReader
import com.google.android.exoplayer2.extractor.ts.SeiReader
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader

typealias E_2 = TsPayloadReader
typealias u_2 = PesReader
typealias z_2 = SectionReader
typealias t_2 = MpegAudioReader
typealias s_2 = LatmReader
typealias f = DtsReader

fun e_2(language: String?, exposeId3: Boolean): AdtsReader = AdtsReader(exposeId3, language)

fun g_2(): Id3Reader = Id3Reader()

@Suppress("UNCHECKED_CAST")
fun g_2(subtitleInfos: List<*>): DvbSubtitleReader = DvbSubtitleReader(subtitleInfos as List<TsPayloadReader.DvbSubtitleInfo>)

// Kind 0 of A_2 is the SEI reader carrying the caption formats.
fun p_2(seiReader: A_2, allowNonIdrKeyframes: Boolean, detectAccessUnits: Boolean): H264Reader =
    H264Reader(SeiReader(seiReader.closedCaptionFormats ?: emptyList()), allowNonIdrKeyframes, detectAccessUnits)

// The H.262 and H.263 readers built with a user-data reader (that constructor is package-private in
// exoplayer-extractor 2.19.1): the public readers; the caption formats are not decoded.
@Suppress("UNUSED_PARAMETER")
fun j_2(userDataReader: A_2): H262Reader = H262Reader()

@Suppress("UNUSED_PARAMETER")
fun m_2(userDataReader: A_2): H263Reader = H263Reader()

fun r_2(seiReader: A_2): H265Reader = H265Reader(SeiReader(seiReader.closedCaptionFormats ?: emptyList()))

// Kind 0 is the AC-3 reader, kind 1 the AC-4 reader.
fun b_2(language: String?, kind: Int): ElementaryStreamReader = if (kind == 0) Ac3Reader(language) else Ac4Reader(language)
