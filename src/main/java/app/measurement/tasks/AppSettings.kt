/*
 * One class whose two public fields, payload and mode, are reused for unrelated jobs chosen by the
 * constructor or caller: storage-permission requests and notifications for MainActivity, a
 * growable list of longs, a variable-length integer reader, a bitmap-to-bytes transcoder, a cached
 * codec list, a sample stream that forwards to an s_2, and a transport-stream reader factory. Each
 * method casts payload to the type it needs, so calling a method meant for another role throws
 * ClassCastException. Mode changes meaning with the role: permission state, list size, JPEG
 * quality, bytes consumed, flag bits, notification id, track index or bottom-sheet state. The
 * companion keeps one shared instance, created on first request.
 */
package app.measurement.tasks

import A1.j0_2
import H1.r_2
import H1.s_2
import media.Format
import media.FormatBuilder
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bytes.BytesResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.google.android.exoplayer2.FormatHolder
import com.google.android.exoplayer2.decoder.DecoderInputBuffer
import com.google.android.exoplayer2.extractor.ts.PassthroughSectionPayloadReader
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader
import com.google.android.exoplayer2.util.ParsableByteArray
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.common.base.Preconditions
import com.dalroza.aosdown.MainActivity
import com.dalroza.aosdown.R
import java.io.ByteArrayOutputStream
import java.io.IOException
import d1.k
import n1.A_2
import n1.E_2
import n1.m_2
import n1.p_2
import n1.u_2

class AppSettings(@JvmField var payload: Any?, @JvmField var mode: Int) : j0_2, AccessibilityViewCommand, com.google.android.exoplayer2.source.SampleStream,
    ResourceTranscoder<Bitmap, ByteArray> {

    /**
     * Same as the primary constructor with the arguments swapped: mode first, payload second.
     */
    constructor(i: Int, o: Any?) : this(o, i)

    /**
     * A null source throws NullPointerException from Preconditions.checkNotNull, after the primary
     * constructor has already stored it.
     */
    constructor(source: d2.b_2, mode: Int) : this(source as Any?, mode) {
        Preconditions.checkNotNull(source)
    }

    /**
     * The argument picks a preset rather than being stored: 8 gives the 8-byte ParsableByteArray
     * readVarInt needs for a first byte plus up to seven more, 12 gives JPEG at quality 100 for
     * transcode, and every other value gives an empty 32-slot LongArray for add and getLong, with
     * mode 0 as its size.
     */
    constructor(i: Int) : this(null, 0) {
        when (i) {
            8 -> payload = ParsableByteArray(8)
            12 -> {
                payload = Bitmap.CompressFormat.JPEG
                mode = 100
            }
            else -> payload = LongArray(32)
        }
    }

    constructor() : this(null, 0)

    companion object {
        @JvmField
        var instance: AppSettings? = null

        // The app-wide settings object, created on first use.
        @JvmStatic
        fun getInstance(): AppSettings {
            // The shared instance starts with null payload and mode 0, so activity must be
            // assigned before requestStoragePermission or showNotification casts payload.
            return instance ?: AppSettings().also { instance = it }
        }
    }

    // The permission state under the name MainActivity uses: 1 when storage access is held.
    var errorCode: Int
        get() = mode
        set(value) { mode = value }

    // The activity under the name MainActivity uses; requestStoragePermission reads it as payload.
    var activity: MainActivity?
        get() = payload as MainActivity?
        set(value) { payload = value }

    // Launches the all-files-access settings screen; its result goes to StoragePermissionCallback.
    private var permissionLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Needed before requestStoragePermission on API 30 to 32 for the all-files-access path;
     * without a launcher those versions fall back to the runtime read/write request.
     */
    fun setStorageLauncher(launcher: ActivityResultLauncher<Intent>) {
        permissionLauncher = launcher
    }

    fun requestPermission() {
        requestStoragePermission()
    }
    /**
     * The first argument is passed to isFeatureSupported as a feature name; codecMimeType is not
     * used.
     */
    override fun p(mimeType: String, codecMimeType: String, capabilities: MediaCodecInfo.CodecCapabilities): Boolean {
        return capabilities.isFeatureSupported(mimeType)
    }

    /**
     * Like p, but asks whether the codec requires the feature rather than supports it.
     */
    override fun a(mimeType: String, capabilities: MediaCodecInfo.CodecCapabilities): Boolean {
        return capabilities.isFeatureRequired(mimeType)
    }

    /**
     * Rethrows whatever the s_2 in payload holds in v; nothing is thrown while v is null.
     */
    override fun maybeThrowError() {
        val v = (payload as s_2).v
        if (v != null) {
            throw v
        }
    }

    /**
     * The codec array is fetched once, with mode as the MediaCodecList kind, and cached in
     * payload; f shares this cache, so whichever of c or f runs first loads the list. A non-null
     * payload of another type fails the cast here instead of being replaced.
     */
    override fun c(): Int {
        if ((payload as Array<MediaCodecInfo>?) == null) {
            payload = MediaCodecList(mode).codecInfos
        }

        return (payload as Array<MediaCodecInfo>).size
    }

    /**
     * Never ready while A is set; otherwise asks the r_2 at index mode in o, passing its d.
     */
    override fun isReady(): Boolean {
        val period = payload as s_2
        if (!period.A) {
            val wrapper = period.o.get(mode) as r_2
            if (wrapper.c.isReady(wrapper.d)) {
                return true
            }
        }
        return false
    }

    /**
     * payload gives the format and mode the quality, 0 to 100 (constructor 12 gives JPEG at 100).
     * The options are ignored, and the input resource is recycled after compressing, so the caller
     * must not use the bitmap afterwards.
     */
    override fun transcode(bitmap: Resource<Bitmap>, jpegQuality: Options): Resource<ByteArray>? {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val compressFormat = payload as Bitmap.CompressFormat
        val resource = bitmap.get() as Bitmap
        resource.compress(compressFormat, mode, byteArrayOutputStream)
        bitmap.recycle()
        return BytesResource(byteArrayOutputStream.toByteArray())
    }

    // Appends a value, doubling the backing array when it is full.
    fun add(value: Long) {
        // mode is the element count, so it is both the next write index and the bound getLong
        // checks. Example: with 32 values stored the array is copied to 64 slots, the value goes
        // to index 32 and mode becomes 33.
        val size = mode
        val values = payload as LongArray
        if (size == values.size) {
            payload = values.copyOf(size * 2)
        }
        (payload as LongArray)[mode++] = value
    }

    // Sets mode to 1 when the media/storage permissions are granted, otherwise to 0 and requests them.
    fun requestStoragePermission() {
        // Three paths by API level: 33 and up ask for the two media permissions, 30 to 32 use
        // all-files access when a launcher is set and otherwise the read/write pair, and below 30
        // only the read grant is checked though both are requested.
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 33) {
            // checkSelfPermission returns 0 for PERMISSION_GRANTED; both grants are needed for
            // mode 1.
            if (ContextCompat.checkSelfPermission(payload as MainActivity, "android.permission.READ_MEDIA_IMAGES") == 0
                && ContextCompat.checkSelfPermission(payload as MainActivity, "android.permission.READ_MEDIA_VIDEO") == 0) {
                mode = 1
                return
            }
            // Both rationale flags are read before the request; the toast only appears when the
            // system reports a rationale should be shown, typically after an earlier denial.
            val showImagesRationale = ActivityCompat.shouldShowRequestPermissionRationale(payload as MainActivity, "android.permission.READ_MEDIA_IMAGES")
            val showVideoRationale = ActivityCompat.shouldShowRequestPermissionRationale(payload as MainActivity, "android.permission.READ_MEDIA_VIDEO")
            mode = 0
            if (showImagesRationale || showVideoRationale) {
                Toast.makeText(
                    payload as MainActivity,
                    "\ud30c\uc77c \uad8c\ud55c \uc694\uccad\uc744 \ud5c8\uc6a9\ud574\uc8fc\uc154\uc57c \uc11c\ube44\uc2a4\ub97c \uc774\uc6a9\uac00\ub2a5\ud569\ub2c8\ub2e4.",
                    Toast.LENGTH_SHORT
                ).show()
            }
            // The grant result arrives later in the activity under request code 1000; mode stays 0
            // here until a later call finds the grants or errorCode is set elsewhere.
            ActivityCompat.requestPermissions(
                payload as MainActivity,
                arrayOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"),
                1000
            )
            return
        }
        if (sdk >= 30) {
            // Android 11 and 12 no longer grant the write permission; all-files access, granted
            // in the settings screen, stands in for it. The result reaches StoragePermissionCallback.
            val launcher = permissionLauncher
            if (launcher != null) {
                // Already holding all-files access ends the check with mode 1 and no screen shown.
                if (Environment.isExternalStorageManager()) {
                    mode = 1
                    return
                }
                mode = 0
                // The package URI opens the settings page for this app's own entry; mode stays 0
                // until a later call observes the grant.
                launcher.launch(
                    Intent(
                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + (payload as MainActivity).packageName)
                    )
                )
                return
            }
            // Reached on API 30 to 32 only when setStorageLauncher has not been called.
            if (ContextCompat.checkSelfPermission(payload as MainActivity, "android.permission.READ_EXTERNAL_STORAGE") == 0
                && ContextCompat.checkSelfPermission(payload as MainActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                mode = 1
                return
            }
            val showReadRationale = ActivityCompat.shouldShowRequestPermissionRationale(payload as MainActivity, "android.permission.READ_EXTERNAL_STORAGE")
            val showWriteRationale = ActivityCompat.shouldShowRequestPermissionRationale(payload as MainActivity, "android.permission.WRITE_EXTERNAL_STORAGE")
            mode = 0
            if (showReadRationale || showWriteRationale) {
                Toast.makeText(
                    payload as MainActivity,
                    "\ud30c\uc77c \uad8c\ud55c \uc694\uccad\uc744 \ud5c8\uc6a9\ud574\uc8fc\uc154\uc57c \uc11c\ube44\uc2a4\ub97c \uc774\uc6a9\uac00\ub2a5\ud569\ub2c8\ub2e4.",
                    Toast.LENGTH_SHORT
                ).show()
            }
            ActivityCompat.requestPermissions(
                payload as MainActivity,
                arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
                1000
            )
            return
        }
        // Below API 30 a granted read permission alone gives mode 1, even if write is not granted;
        // the request still asks for both.
        if (ContextCompat.checkSelfPermission(payload as MainActivity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            val showReadRationale = ActivityCompat.shouldShowRequestPermissionRationale(payload as MainActivity, "android.permission.READ_EXTERNAL_STORAGE")
            mode = 0
            if (showReadRationale) {
                Toast.makeText(
                    payload as MainActivity,
                    "\ud30c\uc77c \uad8c\ud55c \uc694\uccad\uc744 \ud5c8\uc6a9\ud574\uc8fc\uc154\uc57c \uc11c\ube44\uc2a4\ub97c \uc774\uc6a9\uac00\ub2a5\ud569\ub2c8\ub2e4.",
                    Toast.LENGTH_SHORT
                ).show()
            }
            ActivityCompat.requestPermissions(
                payload as MainActivity,
                arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
                1000
            )
            return
        }
        mode = 1
    }

    /**
     * Applies mode as the new BottomSheetBehavior state and always reports the command as handled.
     */
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        (payload as BottomSheetBehavior<*>).state = mode
        return true
    }

    /**
     * Returns -3 rather than a count while A is set; otherwise skips as many samples as
     * getSkipCount allows for positionUs and returns that number.
     */
    override fun skipData(positionUs: Long): Int {
        val period = payload as s_2
        if (period.A) {
            return -3;
        } else {
            val wrapper = period.o.get(mode) as r_2
            val x = wrapper.c.getSkipCount(positionUs, wrapper.d)
            wrapper.c.skip(x)
            return x;
        }
    }

    /**
     * While A is set this returns -3, ExoPlayer's C.RESULT_NOTHING_READ, without touching the
     * buffers; otherwise the read goes to the r_2 at index mode with its d.
     */
    override fun readData(formatBuilder: FormatHolder, decoderInputBuffer: DecoderInputBuffer, readFlags: Int): Int {
        val period = payload as s_2

        if (period.A) {
            return -3
        }
        val wrapper = period.o.get(mode) as r_2
        return wrapper.c.read(formatBuilder, decoderInputBuffer, readFlags, wrapper.d)
    }

    /**
     * payload must be a Context and mode is the notification id, so a second call on the same
     * instance replaces the earlier notification rather than adding one.
     */
    fun showNotification(text: String){
        var pIntent: PendingIntent? = null

        // CLEAR_TOP brings back an existing MainActivity on top of the task instead of stacking
        // another one above it.
        val mainIntent = Intent(payload as Context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("downNoti", "downNoti")


            // FLAG_IMMUTABLE is required for a PendingIntent on API 31 and up; with request code 0
            // and an intent that differs only in extras, every call gets the same PendingIntent.
            pIntent = PendingIntent.getActivity(payload as Context, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE)



        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(payload as Context, "com_dalroza_aosdown")
        notificationBuilder.setContentTitle(text)
        notificationBuilder.setContentText(null)
        // auto-cancel flag
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setWhen(System.currentTimeMillis())
        notificationBuilder.setSmallIcon(R.drawable.baseline_arrow_circle_down_24)

        val notificationManager =
            (payload as Context).getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.run {
            getActiveNotifications().also {
                // At most one old notification is cancelled per call, the first one reported, once
                // 20 are active, so at most 20 are kept.
                if (it.size >= 20) {
                    cancel((it.get(0) as StatusBarNotification).id)
                }
            }
        }


        notificationBuilder.setContentIntent(pIntent)

        // Creating a channel that already exists does not change its importance, so editing
        // IMPORTANCE_LOW here has no effect where the channel was made before; the channel must
        // exist before notify on API 26 and up.
        notificationManager.createNotificationChannel(
            NotificationChannel(
                "com_dalroza_aosdown",
                "Channel human readable title",
                NotificationManager.IMPORTANCE_LOW
            )
        )


        notificationManager.notify(mode, notificationBuilder.build())

    }


    /**
     * Reads an integer whose first byte's leading zero bits give the number of extra bytes, the
     * first set bit marking the length. Example: 0x81 gives 0 extra bytes and value 1; 0x40 then
     * 0x05 gives 1 extra byte and value 5. A first byte of 0 returns Long.MIN_VALUE without adding
     * to mode.
     */
    @Throws(IOException::class)
    fun readVarInt(dataSource: d1.h_2): Long {
        val buffer = payload as ParsableByteArray

        dataSource.k(
            buffer.data, 0,
            1,
            false
        )
        // Masking with 0xFF turns the signed byte into 0 to 255 so the mask tests see the top bit.
        val firstByte = buffer.data[0].toInt() and 0xFF
        if (firstByte == 0) {
            return Long.MIN_VALUE
        }
        var varIntSize = 0
        var mask = 0x80

        // The loop stops at the first set bit; a nonzero first byte guarantees that within eight
        // shifts, so varIntSize is 0 to 7 and fits the 8-byte buffer after index 0.
        while ((firstByte and mask) == 0) {
            mask = mask shr 1;
            varIntSize++
        }
        // mask.inv() clears the marker bit, leaving the rest of the first byte as the high part of
        // the value.
        var value = firstByte and mask.inv()
        dataSource.k(
            buffer.data, 1,
            varIntSize,
            false
        )
        // Extra bytes are big-endian: each one shifts the value left by 8 before being added.
        for (j in 0 until varIntSize) {
            val b =buffer.data[j + 1]
            value = (value shl 8) or (b.toInt() and 0xFF)
        }
        // mode totals the bytes consumed across calls, first byte included.
        mode += 1 + varIntSize
        return value.toLong()
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    override fun v(): Boolean {
        return true
    }

    override fun f(index: Int): MediaCodecInfo {
        if ((payload as Array<MediaCodecInfo>?) == null) {
            payload = MediaCodecList(mode).codecInfos
        }
        return (payload as Array<MediaCodecInfo>)[index]
    }

    fun release() {
    }

    /**
     * Kotlin's infix and binds tighter than !=, so this tests (mode and flag) != 0, treating mode
     * as a bit set.
     */
    fun hasFlag(flag: Int): Boolean {
        return mode and flag != 0
    }

    /**
     * serviceIndex is the stream type and mode holds option bits: 2 drops types 15 and 17, 4 drops
     * 27, 16 drops 134, 64 is needed for 130, and 1 and 8 are passed on to p_2. Types 134 and 257
     * return a z_2 without the u_2 wrapper, and any unlisted type returns null. The EsInfo
     * language is cast to String, so a null language throws at the cast.
     */
    fun createTrack(serviceIndex: Int, continuityCounter: TsPayloadReader.EsInfo): E_2? {
        val mimeType = continuityCounter.language
        return when (serviceIndex) {
            2-> {
                u_2(
                     n1.j_2(
                        A_2(
                            1, parseCaptionTracks(continuityCounter)
                        )
                    )
                )
            }
            3, 4-> {
                u_2(
                     n1.t_2(mimeType as String)
                )
            }
            15 -> {
                if (!hasFlag(2)) u_2(
                     n1.e_2(mimeType as String, false)
                )
                else null
            }
            16 -> {
                 u_2(
                    m_2(
                        A_2(
                            1, parseCaptionTracks(continuityCounter)
                        )
                    )
                )
            }
            17 -> {
                if (!hasFlag(2)) u_2(
                     n1.s_2(mimeType as String)
                )
                else null
            }
            21 -> {
                u_2(
                     n1.g_2()
                )
            }
            27 -> {
                if (!hasFlag(4)) u_2(
                     p_2(
                        A_2(
                            0, parseCaptionTracks(continuityCounter)
                        ), hasFlag(1), hasFlag(8)
                    )
                )
                else null
            }
            36 -> {
                 u_2(
                    n1.r_2(
                        A_2(
                            0, parseCaptionTracks(continuityCounter)
                        )
                    )
                )
            }
            89 -> {
                 u_2(
                    n1.g_2(continuityCounter.dvbSubtitleInfos)
                )
            }
            // Built the same way as type 2.
            128 -> {
                u_2(
                     n1.j_2(
                        A_2(
                            1, parseCaptionTracks(continuityCounter)
                        )
                    )
                )
            }
            129 -> {
                u_2(
                     n1.b_2(mimeType as String, 0)
                )
            }
            130 -> {
                if (hasFlag(64)) u_2(
                     n1.f(
                        mimeType as String
                    )
                )
                else null
            }
            134 -> {
                if (!hasFlag(16)) n1.z_2(
                     PassthroughSectionPayloadReader("application/x-scte35")
                )
                else null
            }
            // Built the same way as type 129.
            135 -> {
                 u_2(
                    n1.b_2(mimeType as String, 0)
                )
            }
            138 -> {
                u_2(
                     n1.f(mimeType as String)
                )
            }
            172 -> {
                 u_2(
                    n1.b_2(mimeType as String, 1)
                )
            }
            257 -> {
                 n1.z_2(
                     PassthroughSectionPayloadReader("application/vnd.dvb.ait")
                )
            }
            else -> null
        }
    }

    /**
     * Bounds come from mode, the stored count, not the array length, so allocated slots past the
     * count are unreachable.
     */
    @Throws(IndexOutOfBoundsException::class)
    fun getLong(index: Int): Long {
        if (index >= 0 && index < mode) {
            return (payload as LongArray)[index]
        }
        throw IndexOutOfBoundsException(
            "Invalid index " + index + ", size is " + mode
        )
    }

    /**
     * Flag 32 skips parsing and returns payload as the list. Otherwise descriptors are walked as
     * tag byte, length byte, body; only tag 134 is parsed, and setPosition jumps to the end of
     * every body so unparsed bodies are skipped. A later tag 134 replaces an earlier list; with
     * none, the current payload is returned. The field itself is never changed.
     */
    fun parseCaptionTracks(continuityCounter: TsPayloadReader.EsInfo): List<Format>? {
        if (hasFlag(32)) {
            return payload as List<Format>?
        }
        val caption = ParsableByteArray(continuityCounter.descriptorBytes as ByteArray)
        var payload = this.payload as List<Format>?
        while (caption.bytesLeft() > 0) {
            val tableExtension = caption.readUnsignedByte()
            val unitLength = caption.readUnsignedByte()
            val nextPosition = caption.position + unitLength
            if (tableExtension == 134) {
                val captionFormats = ArrayList<Format>()
                // The low 5 bits give the service count: 0xE2 means 2 entries.
                val numberOfServices = caption.readUnsignedByte() and 0x1F
                for (i in 0 until numberOfServices) {
                    val captionServiceName = caption.readString(3, Charsets.UTF_8)
                    val captionTypeByte = caption.readUnsignedByte()
                    // Bit 7 of the type byte picks CEA-708, whose service number is the low 6 bits
                    // (0xC5 gives 5); without it the entry is CEA-608 channel 1.
                    val isDigitalService = captionTypeByte and 0x80 != 0
                    val captionService: String
                    val captionServiceNumber = if (isDigitalService) {
                        captionService = "application/cea-708"
                        captionTypeByte and 0x3F
                    } else {
                        captionService = "application/cea-608"
                        1
                    }
                    // Bit 6 of this byte becomes the single initialization byte, 1 or 0, for
                    // CEA-708 entries only; the byte after it is skipped unread.
                    val easyReaderFlag = caption.readUnsignedByte().toByte()
                    caption.skipBytes(1)
                    val initializationData: List<ByteArray>? = when {
                        isDigitalService -> { listOf(
                            (if (easyReaderFlag.toInt() and 0x40 != 0) byteArrayOf(1) else byteArrayOf(0)) as ByteArray
                        ) }
                        else -> null
                    }
                    val formatBuilder = FormatBuilder()
                    formatBuilder.sampleMimeType = captionService
                    formatBuilder.language = captionServiceName
                    formatBuilder.accessibilityChannel = captionServiceNumber
                    formatBuilder.initializationData = initializationData
                    captionFormats.add(Format(formatBuilder))
                }
                payload = captionFormats
            }
            caption.setPosition(nextPosition)
        }
        return payload
    }

}
