/*
 * Keeps one string, m_comicPath, that each method reuses differently: download and lImglist store
 * a GET response body in it, resolveDirectory strips it as a prefix, join puts it between
 * elements, and buildCodecString returns a new instance holding a codec string in it. Results of
 * resolveDirectory and join therefore depend on whatever the last call left in the field.
 */
package comic

import com.google.android.exoplayer2.util.ParsableByteArray
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Objects

class ComicFile {
    lateinit var m_comicPath: String

    constructor() {
        this.m_comicPath = ""
    }

    constructor(value: String) {
        this.m_comicPath = value
    }

    constructor(value: String, flag: Boolean) {
        this.m_comicPath = value
    }

    /**
     * m_comicPath is left unset here, so reading it before assignment throws
     * UninitializedPropertyAccessException; lImglist assigns it before downloading.
     */
    constructor(i: Int)

    /**
     * Clears the field first, so a non-200 reply yields an empty string instead of the previous
     * value.
     */
    fun lImglist(url: String): String {
        this.m_comicPath = ""
        try {
            download(url)
            return m_comicPath
        } catch (e: Exception) {
            return m_comicPath
        }
    }

    // Returns the directory part (up to and including the last "/") of the url relative to m_comicPath.
    fun resolveDirectory(url: String): String {
        // The prefix is removed only when present. Example: with an empty field, "a/b/c.jpg" gives
        // "a/b/"; a url with no "/" gives an empty string.
        val URL = url.removePrefix(m_comicPath)
        val find = URL.lastIndexOf("/")
        val sub = URL.substring(0, find+1)
        return sub
    }

    // Stores the response body in m_comicPath; an error clears it.
    fun download(url: String) {
        try {
            val obj = URL(url)
            val con: HttpURLConnection = obj.openConnection() as HttpURLConnection
            con.requestMethod = "GET"
            con.setRequestProperty("User-Agent", "Mozilla/5.0")
            // Any other status leaves the field as it was. readLine drops line endings, so the
            // body is stored without newlines.
            if (con.responseCode == 200) {
                val `in` = BufferedReader(
                    InputStreamReader(con.inputStream)
                )
                var inputLine: String?
                val response = StringBuffer()
                `in`.use {
                    while (`in`.readLine().also { inputLine = it } != null) {
                        response.append(inputLine)
                    }
                }
                m_comicPath = response.toString()
            }
        } catch (e: Exception) {
            m_comicPath = ""
        }
    }


    // Joins the parts with m_comicPath as separator.
    fun join(parts: List<*>): String {
        // An empty list gives an empty string; a null element throws NullPointerException from
        // requireNonNull. Example: ["a", 1] with "," as the field gives "a,1".
        val i: Iterator<*> = parts.iterator()
        return try {
            val sb = StringBuilder()
            if (i.hasNext()) {
                var next = i.next()
                Objects.requireNonNull(next)
                sb.append(
                    if (next is CharSequence) next as CharSequence? else next.toString()
                )
                while (i.hasNext()) {
                    sb.append(m_comicPath)
                    next = i.next()
                    Objects.requireNonNull(next)
                    sb.append(
                        if (next is CharSequence) next as CharSequence? else next.toString()
                    )
                }
            }
            sb.toString()
        } catch (ioe: IOException) {
            throw AssertionError(ioe)
        }
    }



    companion object {
        @JvmStatic
        fun basename(path: String): String {
            val str = path
            val find = str.lastIndexOf("/")
            if (find != -1) {
                return path.substring(find + 1, path.length)
            }
            return path
        }

        // Builds a codec string from the profile and level bytes; null for an unsupported profile.
        @JvmStatic
        fun buildCodecString(
            data: ParsableByteArray
        ): ComicFile? {
            // Four bytes are consumed: two skipped, then the profile in bits 7 to 1 of the third
            // with the level's high bit in bit 0, then the level's low five bits in the top of the
            // fourth. Example: 0x10, 0x30 gives profile 8, level 6 and "hev1.08.06"; a level of 13
            // is written ".13".
            data.skipBytes(2)
            val profileByte = data.readUnsignedByte()
            val levelMsb = profileByte and 1
            val profile = profileByte shr 1
            val levelLsb = (data.readUnsignedByte() shr 3) and 0x1F
            val level = (levelMsb shl 5) or levelLsb
            var string: String
            if (profile == 4 || profile == 5 || profile == 7) {
                string = "dvhe"
            } else if (profile == 8) {
                string = "hev1"
            } else if (profile == 9) {
                string = "avc3"
            } else {
                return null
            }
            return ComicFile(((string
                    + ".0"
                    ) + profile
                    ) + (if (level >= 10) "." else ".0") + level, false)
        }
    }
}
