/*
 * Holds one downloadable item's metadata and local download state, filled from a server JSON
 * object by loadInfo or parseListInfo. Both loaders copy the fields, then measure any existing
 * local file to set downloadedSize and status. On Android 11 and later they ask
 * DownloadList.findFileUri; earlier they look for a file in the data path. Last, they set status 6
 * when expiryState is not 0. loadInfo also starts a type 0 DownloadThread to fetch the thumbnail,
 * and startDownload starts a type 2 thread after an optional mobile-data confirmation, whose
 * decoded response goes to notifier.
 */
package app.download

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Environment
import app.actions.DownloadList
import app.device.DeviceHelper
import com.dalroza.aosdown.R
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class DownloadTask(val context: Context)
{
    /**
     * Set only by loadInfo or parseListInfo; reading it before either call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var info: JSONObject
    @JvmField var attempts : Int = 0
    @JvmField var downloadedSize : Long = 0
    @JvmField var totalSize : Long = 0
    @JvmField var currentPlayTime : Long = 0
    @JvmField var ready : Boolean = false
    @JvmField var cancelled : Boolean = false
    /**
     * Starts at 1; the loaders set 4 when the local file is at least totalSize bytes, 7 when no
     * file is found but downloadedSize already reaches totalSize, and 6 when expiryState is not 0.
     */
    @JvmField var status : Int = 1
    /**
     * Filled with DeviceHelper.getDataPath() by the loaders and used as the file location before
     * Android 11.
     */
    @JvmField var cacheDir = ""

    @JvmField var imageUrl : String = ""
    @JvmField var userId : String = ""
    @JvmField var boardIdx : String = ""
    @JvmField var fileName : String = ""
    @JvmField var fileIdx : String = ""
    @JvmField var buyId: String = ""
    @JvmField var adult: String = ""
    @JvmField var expireDate: String = ""
    @JvmField var duration: String = ""
    @JvmField var width: String = ""
    @JvmField var height: String = ""
    @JvmField var category: String = ""
    @JvmField var subCategory: String = ""
    @JvmField var organization : String = "N"
    @JvmField var hash : String = ""

    /**
     * Yields "category > subCategory | size", with the size text from formatSize(totalSize); the
     * DeviceHelper singleton is created on first use.
     */
    val statusText : String
        get() {
            if( DeviceHelper.instance == null ) DeviceHelper.instance = DeviceHelper()
            val sizeText: String = DeviceHelper.instance!!.formatSize(totalSize)
            return category + " > " + subCategory + " | " + sizeText
        }

    // 0: 유효, 1: 만료됨, 2: 만료일 없음
    val expiryState: Int
        get() {
            // A completed file (status 4) counts as valid whatever its expireDate, so the loaders
            // never turn a finished download into status 6.
            if( status == 4 )
                return 0
            else
            {
                // expireDate is compared as a string with the current time in the same fixed-width
                // 14-digit yyyyMMddHHmmss form, so string order matches time order; "-1" is
                // checked first and is never compared.
                val sdf = SimpleDateFormat("yyyyMMddHHmmss")
                val currentTime = sdf.format(Date(System.currentTimeMillis()))
                return when {
                    expireDate == "-1" -> {
                        2
                    }
                    expireDate.compareTo(currentTime) < 0 -> {
                        1
                    }
                    else -> {
                        0
                    }
                }
            }
        }

    /**
     * Created at construction with this task; setCallback attaches its listener, and
     * DownloadThread hands it the decoded server response.
     */
    @JvmField val notifier = app.actions.DownloadTask(context, this)

    /**
     * When the file exists, sets status 4 if it is at least totalSize bytes and copies its length
     * into downloadedSize whether complete or partial; when it is absent nothing changes. On
     * Android 11 and later the context must be an Activity because of the cast.
     */
    fun checkExistingFile()
    {
        val targetFile: File
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            val dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .toString() + "/" + (context as Activity).getString(R.string.download_folder_name) + "/"
            targetFile = java.io.File(dirPath + this.fileName)
            if (targetFile.exists()) {
                if (this.totalSize <= targetFile.length()) this.status = 4
                this.downloadedSize = targetFile.length()
            }
        }
        else
        {
            targetFile = File(cacheDir, this.fileName)
            if (targetFile.exists()) {
                if (this.totalSize <= targetFile.length()) this.status = 4
                this.downloadedSize = targetFile.length()
            }
        }
    }

    /**
     * action fills the type parameter (DownloadThread passes "down"); boardIdx, fileIdx and buyId
     * must be loaded first, or empty values are sent.
     */
    fun buildDownloadUrl(action: String): String
    {
        return "https://m.filestore.example/mobile/android/urlinfo.php?" + "&idx=" + this.boardIdx + "&fileidx=" + this.fileIdx + "&type=" + action + "&buyid=" + this.buyId
    }

    fun setCallback(downloadCallback: DownloadList)
    {
        this.notifier.listener = downloadCallback
    }

    /**
     * Every key read with getString here is required and throws JSONException when missing, while
     * org, hash, cursize and currentplaytime are read only if present; size must parse as a Long.
     */
    fun loadInfo(obj: JSONObject)
    {
        var sizeStr = ""

        this.info = obj
        this.imageUrl  = obj.getString("imgurl")

        this.fileIdx = obj.getString("fileidx")
        // The thumbnail thread can start here because it needs only imageUrl and fileIdx, both
        // already set; it runs concurrently with the rest of this method.
        DownloadThread(this, 0).start()
        this.userId = this.info.getString("userid")
        this.boardIdx = obj.getString("boardidx")
        sizeStr = obj.getString("file_name")
        // 파일 이름 앞뒤의 공백 제거
        var st = 0
        // Trims from both ends: st moves past leading blanks, then et moves back past trailing
        // ones. Example: "  a.zip " ends with st 2 and et 6, giving "a.zip"; an all-blank name
        // ends with st equal to the length and yields an empty string.
        var et = sizeStr.length - 1
        var startFound = false
        while(st <= et)
        {
            val c = if (!startFound) sizeStr[st] else sizeStr[et]
            val isSpaceChar = Character.isWhitespace(c) or Character.isSpaceChar(c)
            if (!startFound) {
                if(isSpaceChar) st++
                else startFound = true
            }
            else {
                if(isSpaceChar) et--
                else break
            }
        }
        this.fileName = sizeStr.subSequence(st, et+1).toString()
        sizeStr = this.info.getString("size")
        this.totalSize = sizeStr.toLong()
        this.buyId  = obj.getString("buyid")
        this.adult  = obj.getString("adult")
        this.expireDate  = obj.getString("expiredate")
        this.duration  = obj.getString("duration")
        // An empty w or h is stored as "0".
        this.width = if(this.info.getString("w") == "") "0" else obj.getString("w")
        this.height = if(this.info.getString("h") == "") "0" else obj.getString("h")
        this.category = obj.getString("cate")
        this.subCategory = obj.getString("cate2")
        if (this.info.has("org")) this.organization  = obj.getString("org")
        if (this.info.has("hash")) this.hash = obj.getString("hash")
        // The cursize value is only a starting point; a local file found below replaces it with
        // the file's real length.
        if (this.info.has("cursize")) this.downloadedSize = this.info.getLong("cursize")
        if (this.info.has("currentplaytime")) this.currentPlayTime = this.info.getLong("currentplaytime")

        if( DeviceHelper.instance == null ) DeviceHelper.instance = DeviceHelper()
        this.cacheDir = DeviceHelper.getDataPath()

        val targetFile: File
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            if( DownloadList.instance == null ) DownloadList.instance = DownloadList()
            // An empty result means no file was found; otherwise the string is parsed as the
            // file's byte count.
            sizeStr = DownloadList.instance!!.findFileUri(this.fileName, true)
            if( sizeStr != "" )
            {
                if (this.totalSize <= sizeStr.toLong()) this.status = 4
                this.downloadedSize = sizeStr.toLong()
            }
            else if (this.totalSize <= this.downloadedSize)
                // No file is present, but the saved cursize already reaches totalSize.
                this.status = 7
        }
        else
        {
            // 최신버전의 안드로이드에서는 사용 불가
            targetFile = File(this.cacheDir, this.fileName)
            if (targetFile.exists()) {
                if (this.totalSize <= targetFile.length()) this.status = 4
                this.downloadedSize = targetFile.length()
            }
            else if (this.totalSize <= this.downloadedSize)
                this.status = 7
        }

        // 만료되었거나 만료일이 없으면 상태 6
        if (this.expiryState != 0) {
            // expiryState is read after status is settled, so a status 4 set above survives while
            // any other status becomes 6.
            this.status = 6
        }
    }

    /**
     * When flagJ is set, flagG is not, and the network type is not 1, the download waits on a
     * confirmation dialog whose listeners carry this task with 1 for the positive and 0 for the
     * negative button; otherwise a type 2 DownloadThread starts at once.
     */
    fun startDownload()
    {
        if( DeviceHelper.instance == null ) DeviceHelper.instance = DeviceHelper()
        // 네트워크 타입 1: WiFi
        if( DeviceHelper.instance!!.flagJ && !DeviceHelper.instance!!.flagG && DeviceHelper.instance!!.getNetworkType() != 1)
        {
            val positiveListener = NetworkDialogListener(this, 1)
            val negativeListener = NetworkDialogListener(this, 0)
            if( DeviceHelper.instance == null ) DeviceHelper.instance = DeviceHelper()
            DeviceHelper.instance!!.showConfirmDialog("이동통신망 사용 알림", "무선랜(WiFi)에 연결되지 않았습니다.\n이동통신망(4G/5G) 데이터로 사용 하시겠습니까?", positiveListener, negativeListener)
        }
        else
            DownloadThread(this, 2).start()
    }

    /**
     * Follows the same flow as loadInfo but trims nothing, starts no thumbnail thread, requires
     * org and hash, keeps w and h as given, and reads no cursize, so downloadedSize comes only
     * from a local file.
     */
    fun parseListInfo(obj: JSONObject)
    {
        this.info = obj
        this.imageUrl  = obj.getString("imgurl")
        this.userId = obj.getString("userid")
        this.boardIdx = obj.getString("boardidx")
        val sizeStr  = this.info.getString("size")
        this.totalSize = sizeStr.toLong()
        this.fileName = obj.getString("file_name")
        this.fileIdx = obj.getString("fileidx")
        this.buyId = obj.getString("buyid")
        this.adult  = obj.getString("adult")
        this.expireDate  = obj.getString("expiredate")
        this.duration  = obj.getString("duration")
        this.width = obj.getString("w")
        this.height = obj.getString("h")
        this.category = obj.getString("cate")
        this.subCategory = obj.getString("cate2")
        this.organization  = obj.getString("org")
        this.hash = obj.getString("hash")

        if( DeviceHelper.instance == null ) DeviceHelper.instance = DeviceHelper()
        this.cacheDir = DeviceHelper.getDataPath()

        val targetFile: java.io.File
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            if( DownloadList.instance == null ) DownloadList.instance = DownloadList()
            // Treated as in loadInfo: empty means no file, otherwise a byte count.
            val fullPath = DownloadList.instance!!.findFileUri(this.fileName, true)
            if( fullPath != "" )
            {
                if (this.totalSize <= fullPath.toLong()) this.status = 4
                this.downloadedSize = fullPath.toLong()
            }
            else if (this.totalSize <= this.downloadedSize)
                this.status = 7
        }
        else
        {
            // 최신버전의 안드로이드에서는 사용 불가
            targetFile = java.io.File(this.cacheDir, this.fileName)
            if (targetFile.exists()) {
                if (this.totalSize <= targetFile.length()) this.status = 4
                this.downloadedSize = targetFile.length()
            }
        }

        // 만료되었거나 만료일이 없으면 상태 6
        if (this.expiryState != 0) {
            this.status = 6
        }
    }
}
