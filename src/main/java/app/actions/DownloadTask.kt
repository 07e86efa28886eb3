/*
 * Downloads one item's file, either through a socket handshake or through HTTP range requests, and
 * resumes from the bytes already on disk or in MediaStore. handleResponse is the entry point: it
 * takes the server's answer, sets url, dir and filename, and picks the transport from
 * item.organization. Both transports feed bytes through pump, which updates item.downloadedSize,
 * reports progress and stops once the shared finished flag turns true. Item status moves from 1 to
 * 2 on acceptance and to 3 when data starts, then ends at 4 on completion, at 5 on failure, or
 * back at 1 when a transfer stops short, so a later handleResponse can pick it up again.
 */
package app.actions

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import app.device.DeviceHelper
import app.download.DownloadTask as DownloadItem
import app.measurement.tasks.AppSettings
import app.text.format.CharEncoder
import app.storage.AppStorage
import com.dalroza.aosdown.R
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.URL
import java.nio.ByteBuffer
import org.apache.http.conn.ConnectTimeoutException

/**
 * Downloads one [item] over a socket or over HTTP, resuming from what is already
 * stored, and reports progress, completion and failure through [listener].
 */
class DownloadTask(
    val context: Context,
    @JvmField val item: DownloadItem
) {
    /**
     * Set in handleResponse from any answer other than ERROR and SUCC; openRangeConnection reads
     * it, so HTTP downloads need handleResponse to run first.
     */
    lateinit var url: URL
    /**
     * dir and filename are copied from item in handleResponse, and both download methods read
     * them, so calling either download method directly before handleResponse throws on the
     * uninitialized property.
     */
    lateinit var dir: String
    lateinit var filename: String
    /**
     * Receives every status change; each call goes through ?., so a null listener drops them.
     */
    @JvmField var listener: DownloadList? = null
    /**
     * Shows the failure and completion notices; mode starts at 11000, and updateNotifier replaces
     * it before each completion notice.
     */
    val notifier: AppSettings = AppSettings().let {
        it.payload = context
        it.mode = 11000
        it
    }

    /**
     * True while no transfer runs. handleResponse clears it when a download starts. pump sets it
     * true on low storage or through updateFinishedFlag, which ends the copy loop. httpAttempt and
     * finishDownload set it back when a run ends.
     */
    @JvmField var finished = true

    /** The socket's buffered stream, kept so the file bytes after the handshake are not lost. */
    private var socketInput: BufferedInputStream? = null
    /**
     * The latest HTTP connection, kept so httpAttempt can disconnect it after each attempt,
     * whichever branch opened it.
     */
    private var connection: HttpURLConnection? = null

    // One download an item at a time: a second start of the same item (two finishing downloads
    // each starting the next parked one) waits here, then finds it no longer idle.
    @Synchronized
    fun handleResponse(response: String) {
        // Only an item in status 1 starts; an item already accepted, transferring, completed or
        // failed is left alone.
        if (item.status != 1) return
        try {
            // ERROR fails the item at once. SUCC accepts it without touching url. Any other answer
            // is parsed as the download URL, and a malformed one lands in the catch below as a
            // failure.
            val good = if (response == "ERROR") {
                item.status = 5
                listener?.onDownloadFailed(item)
                false
            } else if (response == "SUCC") {
                finished = false
                item.status = 2
                true
            } else {
                url = URL(response)
                finished = false
                item.status = 2
                true
            }

            if (!good) return
            filename = item.fileName

            dir = item.cacheDir
            // Rejects a file name that resolves outside dir, such as one containing ../, before
            // anything is created on disk.
            if (!staysInside(dir, filename)) {
                item.status = 5
                listener?.onDownloadFailed(item)
                return
            }
            // Splits dir at its last slash and joins the parts back, so path is dir itself: for
            // /a/b/cache, e is /cache and d is /a/b. dir must contain a slash, or substring(-1,
            // ...) throws out of this method.
            var d = dir
            val s = d.lastIndexOf("/")
            val e = d.substring(s, d.length)
            d = d.substring(0, s)
            val path = File(d, "$e/")
            if (!path.exists()) path.mkdirs()

            // Organization Y uses the socket protocol; every other value uses HTTP.
            if (item.organization == "Y") {
                downloadBySocket()
            } else {
                downloadByHttp()
            }
        } catch (e: MalformedURLException) {
            item.status = 5
            listener?.onDownloadFailed(item)
        }
    }

    /**
     * Keeps running attempts until one returns null. httpAttempt resets the count to 0 whenever
     * data starts flowing, so only six attempts in a row that never reach the data stage end here
     * with a failure notice and status 5.
     */
    fun downloadByHttp() {
        var attempt = 0
        while (attempt < 6) {
            attempt = httpAttempt(attempt) ?: return
        }
        notifier.showNotification(item.fileName + " 다운로드 실패")
        item.status = 5
        listener?.onDownloadFailed(item)
    }

    /**
     * One HTTP download attempt, resuming from the stored size.
     * Returns the next attempt number when another attempt should follow and
     * `null` once the download has ended.
     */
    private fun httpAttempt(attempt: Int): Int? {
        var counter = attempt
        var raf: RandomAccessFile? = null
        var retry = false
        try {
            // From API 30 the file is written through a MediaStore Downloads entry whose stored
            // SIZE is the resume offset; older releases write a file under dir and resume from its
            // length.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val pair = findDownloadUri(filename)
                if (pair != null) {
                    val offset = pair.second
                    // The connection opens before the offset check because openRangeConnection
                    // refreshes item.totalSize from the response; with offset 4000 and a
                    // Content-Length of 6000, the total becomes 10000 and the download continues.
                    val conn = openRangeConnection(offset)
                    if (offset >= item.totalSize) {
                        item.status = 4
                    } else if (isBadResponse(conn)) {
                        retry = true
                    } else {
                        // wa opens the entry in append mode, so new bytes land after the bytes
                        // already stored.
                        val os = context.contentResolver.openOutputStream(pair.first, "wa")
                        if (os != null) {
                            val input: InputStream = conn.inputStream
                            val data = ByteArray(81920)
                            item.status = 3
                            listener?.onDownloadStarted(item)
                            // data is flowing again, so the attempt count starts over
                            counter = 0
                            os.use { pump(input, data, offset) { os.write(data, 0, it) } }
                        }
                    }
                }
            } else {
                val target = File(dir, filename)
                val offset = if (target.exists()) {
                    target.length()
                } else {
                    target.createNewFile()
                    0L
                }
                val conn = openRangeConnection(offset)
                if (offset < item.totalSize) {
                    if (isBadResponse(conn)) {
                        retry = true
                    } else {
                        // The file is opened read-write and moved to its current length, so the
                        // range response continues it; raf is kept so it can be closed after the
                        // try.
                        val output = RandomAccessFile(target, "rw")
                        raf = output
                        val input: InputStream = conn.inputStream
                        output.seek(offset)
                        val data = ByteArray(81920)
                        item.status = 3
                        listener?.onDownloadStarted(item)
                        // data is flowing again, so the attempt count starts over
                        counter = 0
                        pump(input, data, offset) { output.write(data, 0, it) }
                    }
                } else {
                    item.status = 4
                }
            }
        } catch (e: Exception) {
            retry = true
        } catch (e: Throwable) {
            // ends the attempt without a retry
        }
        // Runs after every outcome, an Error included, so the file and connection are released
        // before the next attempt.
        closeQuietly(raf)
        connection?.disconnect()
        // A transfer that stopped short of totalSize while finished is still false, such as a
        // stream that closed early or an exception mid-copy, goes straight to the next attempt
        // after one second and skips the checks below.
        if (!finished && item.downloadedSize < item.totalSize) {
            try {
                Thread.sleep(1000L)
                return counter + 1
            } catch (e: InterruptedException) {
            }
        }
        finished = true
        if (retry) {
            try {
                Thread.sleep(1000L)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            return counter + 1
        }
        // Reached only without a retry: a complete file reports completion and shows a notice,
        // while a short one returns to status 1 so handleResponse can restart it later.
        if (item.downloadedSize >= item.totalSize) {
            item.status = 4
            listener?.onDownloadComplete(item)
            updateNotifier()
        } else {
            item.status = 1
            listener?.onDownloadStateChanged(item)
        }
        return null
    }

    /** Copies [input] through [write] until its end, a size overrun or a stop request. */
    private fun pump(
        input: InputStream,
        data: ByteArray,
        startOffset: Long,
        write: (Int) -> Unit
    ) {
        var offset = startOffset
        while (true) {
            val len = input.read(data)
            if (len <= 0) break
            // The shared storage helper is created on first use.
            if (AppStorage.getInstance() == null) {
                AppStorage.instance = AppStorage()
            }
            // Below 1,000,000,000 free bytes the list is refreshed and finished is set; the chunk
            // just read is still written before the loop stops.
            if (AppStorage.getInstance().availableSize < 1000L * 1000L * 1000L) {
                listener?.refreshList()
                finished = true
            }
            write(len)
            // offset is the absolute file position, so downloadedSize also counts bytes from
            // earlier runs: with startOffset 4000 and a first read of 81920, it becomes 85920.
            offset += len.toLong()
            item.downloadedSize = offset
            listener?.onDownloadProgress(item)
            // Stops once more bytes than totalSize have arrived, after they have already been
            // written.
            if (item.totalSize < offset) break
            // Device and network flags checked after each chunk can end the copy.
            updateFinishedFlag()
            if (finished) break
        }
    }

    /**
     * Appends from item.downloadedSize; if the resolver gives no stream, it returns without
     * changing status.
     */
    private fun writeToUri(uri: Uri, input: InputStream, data: ByteArray) {
        val os = context.contentResolver.openOutputStream(uri, "wa") ?: return
        item.status = 3
        listener?.onDownloadStarted(item)
        os.use { pump(input, data, item.downloadedSize) { os.write(data, 0, it) } }
    }

    /**
     * Finds (or creates) the MediaStore row for [filename] on API 30+.
     * Returns `null` when no row can be used.
     */
    private fun findDownloadUri(filename: String): Pair<Uri, Long>? {
        val values = ContentValues()
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.Downloads.SIZE
        )
        // Matches entries whose relative path contains the download folder name and whose display
        // name equals filename exactly; with the newest modified first, the latest duplicate is
        // used.
        val selectionArgs =
            arrayOf("%" + context.getString(R.string.download_folder_name) + "%") +
                arrayOf(filename)
        val cursor = context.contentResolver.query(
            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
            projection,
            "relative_path LIKE?AND _display_name=?",
            selectionArgs,
            "date_modified DESC"
        )
        // A matching row yields its content Uri and its stored SIZE as the resume offset.
        if (cursor != null && cursor.moveToFirst()) {
            if (!cursor.moveToFirst()) return null
            val result = cursor.use {
                val idColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                val nameColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
                val sizeColumn = it.getColumnIndexOrThrow(MediaStore.Downloads.SIZE)
                val id = it.getLong(idColumn)
                it.getString(nameColumn)
                val size = it.getLong(sizeColumn)
                Pair(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id), size)
            }
            cursor.close()
            return result
        }
        cursor?.close()
        // Without a row, a new entry is inserted under Downloads/<folder> with offset 0, but only
        // if no file of that name already sits at that path; an existing file there that the query
        // did not match fails the item instead.
        val publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val fullPath =
            publicDir.toString() + "/" + context.getString(R.string.download_folder_name) + "/" + filename
        if (!File(fullPath).exists()) {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            values.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DOWNLOADS + "/" + context.getString(R.string.download_folder_name)
            )
            val uri = context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return null
            return Pair(uri, 0L)
        }
        item.status = 5
        listener?.onDownloadFailed(item)
        return null
    }

    /**
     * The Range header asks for everything from offset on. Reading a header field sends the
     * request, so item sizes are updated before the caller checks the response code.
     */
    private fun openRangeConnection(offset: Long): HttpURLConnection {
        val conn = url.openConnection() as HttpURLConnection
        conn.setRequestProperty("Range", "bytes=$offset-")
        conn.connectTimeout = 10000
        conn.useCaches = false
        connection = conn
        // Content-Length is the remaining byte count. A missing or unparsable header becomes -1
        // and keeps the known total, while any other negative value throws, which httpAttempt
        // treats as a retry.
        conn.getHeaderField("content-length").let {
            val remaining: Long = try {
                it.toLong()
            } catch (e: Exception) {
                -1L
            }
            when {
                remaining >= 0L -> {
                    item.downloadedSize = offset
                    item.totalSize = remaining + offset
                }
                remaining == -1L -> {
                    item.downloadedSize = offset
                    item.totalSize = item.totalSize - offset + offset
                }
                else -> throw Exception()
            }
        }
        return conn
    }

    /**
     * Only 200 and 206 count as good responses.
     */
    private fun isBadResponse(conn: HttpURLConnection): Boolean {
        conn.responseCode
        return conn.responseCode != 200 && conn.responseCode != 206
    }

    /**
     * Both paths are made canonical, so .. and symbolic links are resolved. The target must lie
     * strictly below root, so a name resolving to root itself also fails, and an IOException
     * counts as outside.
     */
    private fun staysInside(base: String, name: String): Boolean {
        return try {
            val root = File(base).canonicalFile
            val target = File(root, name).canonicalFile
            target.path.startsWith(root.path + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    private fun closeQuietly(raf: Closeable?) {
        try {
            raf?.close()
        } catch (e: IOException) {
            // ignore
        }
    }

    /**
     * Ends a socket run: closes the file, marks the task idle and reports either completion or a
     * return to status 1. The result tells downloadBySocket whether to show the completion notice.
     */
    private fun finishDownload(raf: RandomAccessFile?): Boolean {
        Log.i(TAG, "[DownLoadTask] Finally")
        closeQuietly(raf)
        finished = true
        if (item.downloadedSize >= item.totalSize) {
            item.status = 4
            listener?.onDownloadComplete(item)
            return true
        }
        item.status = 1
        listener?.onDownloadStateChanged(item)
        return false
    }

    fun downloadBySocket() {
        var raf: RandomAccessFile? = null
        try {
            var savePath: String
            // On API 30+ the resume length is read from the public Download folder, where the
            // MediaStore entry lives; older releases use dir and create the file up front.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                savePath =
                    Environment.getExternalStorageDirectory().absolutePath + "/Download/" + context.getString(R.string.download_folder_name)
            } else {
                savePath = dir
            }
            val fileName = filename
            val file = File(savePath, fileName)
            // downloadedSize is set before connecting because connectToServer packs it into the
            // request.
            if (file.exists()) {
                item.downloadedSize = file.length()
            } else {
                item.downloadedSize = 0L
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    file.createNewFile()
                }
            }

            val socket = connectToServer()
            // Reads through socketInput, the buffered stream the handshake already read from; a
            // null socket throws here, and the catches below log it.
            val input: BufferedInputStream = socket!!.let { socketInput!! }
            val buf = ByteArray(4096)
            if (item.downloadedSize >= item.totalSize) {
                item.status = 4
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val pair = findDownloadUri(fileName)
                    if (pair != null) {
                        writeToUri(pair.first, input, buf)
                    }
                } else {
                    val output = RandomAccessFile(file, "rw")
                    raf = output
                    output.seek(item.downloadedSize)
                    item.status = 3
                    listener?.onDownloadStarted(item)
                    pump(input, buf, item.downloadedSize) { output.write(buf, 0, it) }
                    output.close()
                }
            }
        } catch (e: SocketTimeoutException) {
            Log.e(TAG, "[DownLoadTask] SocketTimeoutException : $e")
        } catch (e: ConnectTimeoutException) {
            Log.e(TAG, "[DownLoadTask] ConnectTimeoutException : $e")
        } catch (e: IOException) {
            Log.e(TAG, "[DownLoadTask] IOException : $e")
        } catch (e: Exception) {
            Log.e(TAG, "[DownLoadTask] Exception : $e")
        } catch (e: Throwable) {
            // ends the download without a log entry
        } finally {
            closeQuietly(socketInput) // closes the socket, also one connectToServer gave up on
            if (finishDownload(raf)) {
                updateNotifier()
            }
        }
    }

    /**
     * Performs the handshake in three exchanges and returns the socket only when the decoded reply
     * starts with R; on any null return, the socket stays open in socketInput for the caller to
     * close.
     */
    fun connectToServer(): Socket? {
        // The host name embeds the first two characters of item.hash, so the hash needs at least
        // two characters.
        val serverAddr = "stg" +
            item.hash.substring(0, 1) +
            item.hash.substring(1, 2) +
            ".filehub.example"
        val socket = Socket(serverAddr, 23381)
        val input = BufferedInputStream(socket.inputStream)
        socketInput = input
        val output = BufferedOutputStream(socket.getOutputStream())
        val buffer = ByteArray(360)

        // #1: tokens checkup
        if (input.read(buffer, 0, 24) < 0) return null
        // Each byte is sign-extended and masked to 16 bits, so a byte of -1 becomes the char
        // 0xFFFF, not 0xFF. A short read leaves the remaining positions from the zero-filled
        // buffer.
        val token_key = CharArray(24) { buffer[it].toInt().and(65535).toChar() }
        val temp = String(token_key)
        val token_val = CharEncoder.decodeText(temp.toCharArray(), temp.length)

        // #2: arguments
        val tputstring = ByteArray(176)
        // The 176-byte request is filled at fixed offsets: token from 1, filebox from 10, userId
        // from 26, 0125001 from 50, boardIdx from 58, hash from 90, and the two sizes from 160 and
        // 168. Each char keeps only its low byte, and a longer value overwrites the field after
        // it.
        val szfile = item.hash.toCharArray()
        tputstring[0] = 68

        for (k in token_val!!.toCharArray().indices) tputstring[k + 1] = token_val.toCharArray()[k].code.toByte()
        for (k in "filebox".toCharArray().indices) tputstring[k + 10] = "filebox".toCharArray()[k].code.toByte()
        for (k in item.userId.toCharArray().indices) tputstring[k + 26] = item.userId.toCharArray()[k].code.toByte()
        for (k in "0125001".toCharArray().indices) tputstring[k + 50] = "0125001".toCharArray()[k].code.toByte()
        for (k in item.boardIdx.toCharArray().indices) tputstring[k + 58] = item.boardIdx.toCharArray()[k].code.toByte()
        tputstring[89] = 48
        for (k in szfile.indices) tputstring[k + 90] = szfile[k].code.toByte()
        val temp1 = item.downloadedSize
        val arr = ByteBuffer.allocate(8)
        arr.putLong(temp1)
        val downloadedSize_buffer = arr.array()
        // ByteBuffer writes big-endian, so copying in reverse stores the size little-endian: 258
        // (0x0102) puts 0x02 at 160 and 0x01 at 161.
        for (k in 0..7) tputstring[k + 160] = downloadedSize_buffer[7 - k]
        val temp2 = item.totalSize
        val arr2 = ByteBuffer.allocate(8)
        arr2.putLong(temp2)
        val totalSize_buffer = arr2.array()
        for (k in 0..7) tputstring[k + 168] = totalSize_buffer[7 - k]

        var tsum: Int
        var tresult: String? = null
        try {
            // arg_key runs from 0 to 99 and leads the text as two hex digits. Each request byte b
            // at index i adds the two hex digits of (i + b) % 256, so a byte 0xFE at index 3
            // becomes 01.
            val arg_key = (Math.random() * 100).toInt() % 256
            tsum = arg_key
            var tstring = String.format("%02X", arg_key)
            for (i in tputstring.indices) {
                val temp3 = 0xff and tputstring[i].toInt()
                tsum += temp3
                tstring = String.format("%s%02X", tstring, (i + temp3) % 256)
            }
            // The checksum is arg_key plus all byte values plus 37, kept modulo 4096 and written
            // as six hex digits, bringing the text to 2 + 352 + 6 = 360 characters.
            tsum += 37
            val trand = String.format("%s%06X", tstring, tsum % 4096).toCharArray()
            // Each position from 2 to 359 is swapped with one picked through
            // CharEncoder.substitutionTable at (arg_key + p) % 256. With non-negative table
            // entries, the index lies in 2..359, leaving the two key digits in place.
            for (p in 2 until 360) {
                val rand_offset = (p + CharEncoder.substitutionTable[(arg_key + p) % 256]) % 358 + 2
                val temp4 = trand[p]
                trand[p] = trand[rand_offset]
                trand[rand_offset] = temp4
            }
            tresult = String(trand)
        } catch (e: Exception) { }

        // Every character is a hex digit, so the UTF-8 encoding is exactly 360 bytes.
        output.write(tresult!!.toByteArray(Charsets.UTF_8), 0, 360)
        output.flush()

        // #3: server reply
        if (input.read(buffer, 0, 360) < 0) return null
        val srand = CharArray(360) { (buffer[it].toInt() and 65535).toChar() }
        val string_versified = String(srand)
        val string_mirrorz = CharEncoder.decodeText(string_versified.toCharArray(), string_versified.length)
        return if (string_mirrorz!![0] != 'R') null else socket
    }

    /**
     * Reuses the shared DeviceHelper, creating and storing one on first use.
     */
    private fun deviceHelper(): DeviceHelper {
        var helper = DeviceHelper.instance
        if (helper == null) {
            helper = DeviceHelper()
            DeviceHelper.instance = helper
        }
        return helper
    }

    /**
     * The copy continues only when flagI is set and either flagG is set or getNetworkType()
     * returns 1; every other combination sets finished. For example, flagG false on network type 1
     * with flagI true keeps going.
     */
    private fun updateFinishedFlag() {
        if (!deviceHelper().flagG && deviceHelper().getNetworkType() != 1) {
            finished = true
            return
        }
        if (deviceHelper().flagI) return
        finished = true
    }

    /**
     * Takes a new mode from nextCounter before each completion notice instead of reusing the
     * initial 11000.
     */
    private fun updateNotifier() {
        val helper = deviceHelper()
        notifier.mode = helper.nextCounter()
        notifier.showNotification(item.fileName + " 다운로드 완료")
    }

    companion object {
        private const val TAG = "DLT"
    }
}
