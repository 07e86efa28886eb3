/*
 * Runs one network job for a DownloadTask off the main thread, chosen by dlType at construction.
 * Type 0 saves the thumbnail from imageUrl into the app cache under fileIdx. Every other type
 * requests buildDownloadUrl("down") and decodes the reply with CharEncoder.decodeText. It passes
 * the result to the task's notifier, or posts a MessageRunner error on the UI thread when decoding
 * returns null.
 */
package app.download

import android.app.Activity
import app.actions.MessageRunner
import comic.ComicFile
import app.text.format.CharEncoder
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.nio.channels.Channels

class DownloadThread(private val dlTask: DownloadTask, private val dlType: Int) : Thread()
{
    override fun run()
    {
        val errMsgRunner: MessageRunner

        when (dlType)
        {
            // 썸네일 이미지를 캐시 폴더에 저장
            0 ->
            {
                try
                {
                    val baseDir = dlTask.context.cacheDir
                    val outFile = File(baseDir, dlTask.fileIdx)
                    // The canonical-path check keeps the output inside cacheDir, so a fileIdx that
                    // resolves elsewhere skips the save; any exception is ignored and leaves the
                    // thumbnail missing.
                    if (outFile.canonicalPath.startsWith(baseDir.canonicalPath + File.separator))
                    {
                        val thumbStream = URL(dlTask.imageUrl).openStream()
                        thumbStream.use {
                            val thumbChannel = Channels.newChannel(thumbStream)
                            thumbChannel.use {
                                // The nested use blocks close the file, the channel and the URL
                                // stream even when the transfer throws.
                                FileOutputStream(outFile).use { outStream ->
                                    outStream.channel.transferFrom(thumbChannel, 0, Long.MAX_VALUE)
                                }
                            }
                        }
                    }
                }
                catch (ignored: Exception) {}
            }
            1 ->
            {
                val responseData = ComicFile().lImglist(dlTask.buildDownloadUrl("down"))
                val decodedStr = CharEncoder.decodeText(responseData.toCharArray(), responseData.length)
                if (decodedStr != null)
                    dlTask.notifier.handleResponse(decodedStr)
                else
                {
                    // Type 1 and the other types differ only in this message code, 1 here and 2
                    // below; the context must be an Activity to reach the UI thread.
                    errMsgRunner = MessageRunner(1)
                    (dlTask.context as Activity).runOnUiThread(errMsgRunner)
                }
            }
            else ->
            {
                val responseData = ComicFile().lImglist(dlTask.buildDownloadUrl("down"))
                val decodedStr = CharEncoder.decodeText(responseData.toCharArray(), responseData.length)
                if (decodedStr != null)
                    dlTask.notifier.handleResponse(decodedStr)
                else
                {
                    errMsgRunner = MessageRunner(2)
                    (dlTask.context as Activity).runOnUiThread(errMsgRunner)
                }
            }
        }
    }
}
