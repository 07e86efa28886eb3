/*
 * Runs the app's single screen. The screen holds a web page, a media player with
 * picture-in-picture, a download list and a folder-based comic image viewer, and it switches
 * between them by changing view visibility. onCreate sets up storage paths, screen size, saved
 * preferences, permissions, the web view and every view field, so the lateinit fields can only be
 * used after it has run. Downloads live in itemList: addDownloadItems fills it from JSON,
 * startPendingDownload advances it and DownloadList.saveList stores it. Comic browsing goes from
 * loadComicFolderDefault to openComicItem to loadComicDirectory, which share pageDoubled and the
 * pager's scaleX as viewer state.
 */
package com.dalroza.aosdown

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.hardware.display.DisplayManagerCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import android.app.Activity
import android.app.PendingIntent
import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.util.Rational
import android.view.Display
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.Callback
import app.text.format.CharEncoder
import comic.ComicFile
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessaging
import com.dalroza.aosdown.Player.QPlayerView
import com.dalroza.aosdown.Util.QImageButton
import com.dalroza.aosdown.Util.UnZipFile
import app.download.DownloadTask
import app.download.FileListAdapter
import app.download.ItemTouchCallback
import app.device.DeviceHelper
import app.measurement.tasks.AppSettings
import receiver.MediaControlReceiver
import app.storage.AppStorage
import app.actions.ActionClickListener
import ui.BackPressCallback
import app.actions.BackgroundTask
import app.actions.MultiModeAdapter
import app.actions.ClickDispatcher
import app.actions.ComicDeleteListener
import app.actions.ComicTextUpdater
import app.actions.DownloadList
import app.actions.JsBridge
import app.actions.MainUiTask
import app.actions.MessageHandler
import app.actions.NoOpLongClickListener
import app.actions.PageChangeDispatcher
import app.actions.ProgressTask
import app.actions.StoragePermissionCallback
import app.actions.ViewUpdateTask
import app.comicview.ComicPagerAdapter
import app.web.AppWebViewClient
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.text.DecimalFormat
import kotlin.math.pow
import org.json.JSONArray
import org.json.JSONException

class MainActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun deleteRecursively(directory: File) {
            // listFiles returns null for a plain file or an unreadable directory, so calling this
            // on a single file deletes nothing and returns at once.
            val files: Array<File> = directory.listFiles() ?: return
            // Only the contents are removed; the directory passed in stays, which is why
            // deleteDownloadedFile calls delete on it again afterwards.
            for (file in files) {
                if (file.isDirectory) {
                    // Recursing first empties the subdirectory, because File.delete on a directory
                    // that still has entries fails and returns false. Every delete result here is
                    // ignored.
                    deleteRecursively(file)
                    file.delete()
                } else {
                    file.delete()
                }
            }
        }
    }

    lateinit var decorView: View
    lateinit var playerView: QPlayerView
    lateinit var webView: WebView
    lateinit var introView: LinearLayout
    lateinit var mainTitleView: TextView

    lateinit var comicLayout: FrameLayout
    lateinit var comicPagerLayout: FrameLayout
    lateinit var comicViewInfoView: LinearLayout

    lateinit var comicViewAdapter: ComicPagerAdapter
    lateinit var comicListAdapter: ComicPagerAdapter
    lateinit var comicFileAdapter: ComicPagerAdapter

    lateinit var comicListRecyclerView: RecyclerView
    lateinit var comicFileRecyclerView: RecyclerView
    lateinit var messageComicView: LinearLayout
    lateinit var loadingView: LinearLayout
    lateinit var loadingIconView: ImageView
    lateinit var loadingTitleView: TextView
    lateinit var comicListLayout: LinearLayout
    lateinit var comicListIconView: ImageView
    lateinit var comicListTitleView: TextView
    lateinit var comicListCloseButton: QImageButton
    lateinit var comicFileLayout: LinearLayout
    lateinit var comicFileTitleView: TextView
    lateinit var comicFileCloseButton: QImageButton
    lateinit var comicTitleView: TextView
    lateinit var comicCloseButton: QImageButton
    lateinit var comicDivImageButton: QImageButton
    lateinit var comicDivButton: Button
    lateinit var comicConvImageButton: QImageButton
    lateinit var comicConvButton: Button
    lateinit var comicAutoImageButton: QImageButton
    lateinit var comicAutoButton: Button
    lateinit var comicPageView: TextView
    lateinit var comicFolderImageButton: QImageButton
    lateinit var comicFileImageButton: QImageButton
    lateinit var comicAlertCancelButton: Button
    lateinit var comicAlertCancelContinueButton: Button
    lateinit var comicAlertPreNextButton: Button
    lateinit var comicAlertContinueButton: Button
    lateinit var comicAlertMsgView: TextView
    lateinit var comicViewPager: ViewPager2

    lateinit var saveListLayout: LinearLayout
    lateinit var saveListBottomView: LinearLayout
    /**
     * The download queue shared with DownloadTask callbacks, the list adapter and the saved list
     * file. Items are matched by fileIdx, and their status numbers drive countFinishedItems and
     * startPendingDownload.
     */
    @JvmField val itemList = ArrayList<DownloadTask>()

    /**
     * Set to this at the start of onCreate. getActivityContext returns it, so calls made before
     * that point would fail on an uninitialized lateinit.
     */
    lateinit var context: MainActivity
    @JvmField var userAgentKey: String = ""
    @JvmField var androidId: String = ""
    /**
     * Upper bound used by startPendingDownload: no new download starts while this many items or
     * more have status 2 or 3.
     */
    @JvmField val maxConcurrentDownloads: Int = 3
    var comicAutoMode = false

    lateinit var webViewClient: AppWebViewClient
    lateinit var webChromeClient: WebChromeClient
    lateinit var categoryRecyclerView: RecyclerView
    lateinit var categoryAdapter: MultiModeAdapter
    lateinit var listRecyclerView: RecyclerView
    lateinit var listAdapter: FileListAdapter

    lateinit var storageInfoView: TextView
    lateinit var storageWarningIcon: ImageView
    lateinit var storageWarningText: TextView

    lateinit var cateAllView: TextView
    lateinit var cateMovieView: TextView
    lateinit var cateDramaView: TextView
    lateinit var cateVideoView: TextView
    lateinit var cateAniView: TextView
    lateinit var cateKidView: TextView
    lateinit var cateEtcView: TextView

    lateinit var downListButton: Button
    lateinit var saveListButton: Button
    lateinit var playListButton: Button

    lateinit var saveListEditButton: Button
    lateinit var saveListDelButton: Button
    lateinit var saveListCloseIcon: ImageView
    lateinit var savePlayAllButton: Button
    lateinit var saveSelCancelButton: Button
    lateinit var saveListDelLayout: LinearLayout

    lateinit var messageView: LinearLayout
    lateinit var alertMsgView: TextView
    lateinit var alertNeButton: Button
    lateinit var alertCancelButton: Button
    lateinit var alertConformButton: Button

    val comicHelper = ComicFile()

    /**
     * Registered as a property initializer so the registration happens before the activity is
     * started, which the Activity Result API requires; the empty callback ignores the answer. It
     * is used only for the notification permission request in onCreate.
     */
    val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
    /**
     * One listener instance serves all seven category text views.
     */
    val categoryClickListener = ClickDispatcher(this, 0)
    /**
     * Several separate DownloadList instances are created, each handed to a different component as
     * its callback.
     */
    val itemClickCallback = DownloadList(this)
    val webCallback = Callback()
    val playerListener = DownloadList(this)

    var folderItems: ArrayList<String> = ArrayList()
    @JvmField var comicFolderList: ArrayList<String> = ArrayList()
    var comicFileList: ArrayList<String> = ArrayList()

    val comicPageCallback = DownloadList(this)

    /**
     * True when the comic pager shows two images per page. Positions in the image list are then
     * halved to get page numbers, and toggleDoublePage converts between the two.
     */
    @JvmField var pageDoubled = false
    @JvmField var backPressedTime: Long = 0

    /**
     * Messages sent to this handler from any thread are handled by MessageHandler on the main
     * thread.
     */
    val mainHandler = Handler(Looper.getMainLooper(), MessageHandler(this, 0))
    @JvmField val downloadCallback = DownloadList(this)
    /**
     * Non-null only while in picture-in-picture. It is registered on entering that mode and
     * unregistered and cleared on leaving it.
     */
    var pipReceiver: MediaControlReceiver? = null
    val onBackCallback = BackPressCallback(this)
    /**
     * Also a property initializer, for the same lifecycle reason. On API 30 and above onCreate
     * hands it to AppSettings, and its result goes to StoragePermissionCallback.
     */
    val storagePermissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), StoragePermissionCallback(this))

    /**
     * Handles a tap on an entry in the comic folder or file list. For a folder it opens a folder
     * listing; for a file it opens that file's folder in the pager, positioned on the file.
     */
    fun openComicItem(isFolder: Boolean, path: String) {
        if (isFolder) {
            // The ". ." entry is the marker that loadComicFolderDefault prepends as "<folder>/.
            // .". Selecting it lists the parent of that folder.
            if (ComicFile.basename(path) == ". .") {
                // Example: path "/c/a/b/. ." gives parentPath "/c/a/b". upperPath cuts path at
                // parentPath's last slash and gives "/c/a". parentPath is a prefix of path, so
                // that index is valid in path too.
                val parentPath = path.substring(0, path.lastIndexOf("/"))
                val upperPath = path.substring(0, parentPath.lastIndexOf("/"))
                loadComicFolderDefault(upperPath, true)
            } else if (File(path).listFiles().size > 0) {
                loadComicFolderDefault(path, true)
            } else {
                DeviceHelper.getInstance().showToast("빈폴더 입니다.")
            }
        } else {
            // Takes everything before the first occurrence of the basename, minus the one
            // separator character in front of it. For example, "/c/book/01.jpg" with basename
            // "01.jpg" gives "/c/book".
            val folderPath = path.substring(0, path.indexOf(ComicFile.basename(path)) - 1)
            // isReset false together with the file path makes loadComicDirectory move the pager to
            // that file instead of the first page.
            loadComicDirectory(0, folderPath, path, false)
            // Both list panels are closed so the pager underneath is visible.
            getComicListView().visibility = View.GONE
            getComicFileView().visibility = View.GONE
        }
    }

    /**
     * Binds the comic viewer's views and listeners. It must run after setContentView, because
     * every field here comes from findViewById, and onCreate calls it after the web view setup.
     */
    fun initComicViews() {
        // UnZipFile keeps this activity as its context; loadComicDirectory and
        // loadComicFolderDefault later read its m_extension list.
        UnZipFile.getInstance().m_context = this
        loadingView = this.findViewById(R.id.lo_comic_loading)
        loadingIconView = this.findViewById(R.id.iv_comic_loading)
        loadingTitleView = this.findViewById(R.id.tv_loading_title_middle)

        // Glide animates the loading icon from a raw resource id; the loading panel is then hidden
        // until it is needed.
        Glide.with(getActivityContext())
            .load(2131820545)
            .into(loadingIconView)

        loadingView.visibility = View.GONE
        comicLayout = this.findViewById(R.id.lo_comic)

        // The same adapter class serves three roles, picked by the second argument: 0 for the page
        // pager, 2 for the folder list and 1 for the file list.
        comicViewAdapter = ComicPagerAdapter(this, 0)
        comicViewAdapter.setCallback(comicPageCallback)
        comicViewPager = this.findViewById(R.id.vp2_comic)
        comicViewPager.adapter = comicViewAdapter
        // PageChangeDispatcher gets every page change of the pager.
        comicViewPager.registerOnPageChangeCallback(PageChangeDispatcher(this))
        comicPagerLayout = this.findViewById(R.id.lo_comic_pager)
        comicViewInfoView = this.findViewById(R.id.includedViewerInfo)
        messageComicView = this.findViewById(R.id.includedViewerMessage)

        comicListRecyclerView = this.findViewById(R.id.rv_comic_list)
        comicListAdapter = ComicPagerAdapter(this, 2)
        // ItemTouchHelper with ItemTouchCallback gives the folder list its drag or swipe handling;
        // the file list below is set up the same way.
        val cacheCallback = ItemTouchCallback(comicListAdapter)
        val touchHelper = ItemTouchHelper(cacheCallback)
        touchHelper.attachToRecyclerView(comicListRecyclerView)
        comicListAdapter.setCallback(DownloadList(this))
        comicListRecyclerView.layoutManager = LinearLayoutManager(this)
        comicListRecyclerView.adapter = comicListAdapter
        comicFileRecyclerView = this.findViewById(R.id.rv_comic_file_list)
        comicFileAdapter = ComicPagerAdapter(this, 1)
        val callback = ItemTouchCallback(comicFileAdapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(comicFileRecyclerView)
        comicFileAdapter.setCallback(DownloadList(this))
        comicFileRecyclerView.layoutManager = LinearLayoutManager(this)
        comicFileRecyclerView.adapter = comicFileAdapter

        comicListLayout = this.findViewById(R.id.lo_comic_list)
        comicListIconView = this.findViewById(R.id.iv_comic_list_icon)
        comicListTitleView = this.findViewById(R.id.tv_comic_list_title)
        comicListCloseButton = this.findViewById(R.id.btn_comic_list_close)

        comicFileLayout = this.findViewById(R.id.lo_comic_file_list)
        comicFileTitleView = this.findViewById(R.id.tv_comic_file_list_title)
        comicFileCloseButton = this.findViewById(R.id.btn_comic_file_close)

        comicTitleView = this.findViewById(R.id.tv_comic_title)
        comicCloseButton = this.findViewById(R.id.btn_comic_close)
        comicDivImageButton = this.findViewById(R.id.ib_comic_div)
        comicDivButton = this.findViewById(R.id.btn_comic_div)
        comicConvImageButton = this.findViewById(R.id.ib_comic_conv)
        comicConvButton = this.findViewById(R.id.btn_comic_conv)
        comicAutoImageButton = this.findViewById(R.id.ib_comic_auto)
        comicAutoButton = this.findViewById(R.id.btn_comic_auto)
        comicPageView = this.findViewById(R.id.tv_comic_page)
        comicFolderImageButton = this.findViewById(R.id.btn_comic_folder)
        comicFileImageButton = this.findViewById(R.id.btn_comic_file)

        comicAlertCancelButton = this.findViewById(R.id.btn_comic_alert_cancel)
        comicAlertCancelContinueButton = this.findViewById(R.id.btn_comic_alert_cancel_continue)
        comicAlertPreNextButton = this.findViewById(R.id.btn_comic_alert_pre_next)
        comicAlertContinueButton = this.findViewById(R.id.btn_comic_alert_continue)
        comicAlertMsgView = this.findViewById(R.id.tv_comic_alert_msg)

        // Each ActionClickListener carries a number that selects the action it performs, so a
        // button's behaviour is decided by that number and not by the listener class.
        comicCloseButton.setOnClickListener(ActionClickListener(this, 3))
        comicDivButton.setOnClickListener(ActionClickListener(this, 7))
        comicConvButton.setOnClickListener(ActionClickListener(this, 8))
        comicAutoButton.setOnClickListener(ActionClickListener(this, 9))
        comicFolderImageButton.setOnClickListener(ActionClickListener(this, 10))
        comicFileImageButton.setOnClickListener(ActionClickListener(this, 11))
        // A long press on the comic list icon goes to ComicDeleteListener instead of a click
        // action.
        comicListIconView.setOnLongClickListener(ComicDeleteListener(this))
        comicListCloseButton.setOnClickListener(ActionClickListener(this, 12))
        comicFileCloseButton.setOnClickListener(ActionClickListener(this, 13))

        comicAlertCancelButton.setOnClickListener(ActionClickListener(this, 14))
        comicAlertCancelContinueButton.setOnClickListener(ActionClickListener(this, 4))
        comicAlertPreNextButton.setOnClickListener(ActionClickListener(this, 5))
        comicAlertContinueButton.setOnClickListener(ActionClickListener(this, 6))
    }

    /**
     * Lets a worker thread report progress. The count and total are handed to a ProgressTask that
     * runs on the main thread.
     */
    fun updateTotalCount(totalCnt: String, count: Int) {
        runOnUiThread(ProgressTask(count, 0, this, totalCnt))
    }

    /**
     * Handles ACTION_VIEW intents delivered to an already running activity through onNewIntent.
     * The link's "str" and "idx" query parameters are read independently, so one link can do both
     * things.
     */
    fun handleViewIntent(intent: Intent?) {
        try {
            if (intent?.action == Intent.ACTION_VIEW) {
                val data = intent.data
                val playIdx = data?.getQueryParameter("idx")
                val str = data?.getQueryParameter("str")

                // A non-empty "str" marks the user as logged in, stores that in the "userlogin"
                // preference with a synchronous commit, and loads the auto-login page with str
                // URI-encoded into the query.
                if (!str.isNullOrEmpty()) {
                    val deviceHelper = DeviceHelper.getInstance()
                    deviceHelper.flagI = true
                    deviceHelper.preferences!!.edit().putBoolean("userlogin", deviceHelper.flagI).commit()
                    webView.loadUrl("https://m.service.example/mobile/android/login.auto.php?str=" + Uri.encode(str))
                }

                // Any "idx" value, including an empty one, starts a BackgroundTask for it.
                if (playIdx != null) BackgroundTask(this, playIdx).start()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Merges a batch of download entries, passed as encoded text, into itemList. It then saves the
     * list and refreshes the view.
     */
    fun addDownloadItems(arg: String) {
        // errorCode 0 means storage permission has not been confirmed; onCreate and
        // onRequestPermissionsResult set it to 1. In that case the method only asks for permission
        // again, and the batch is dropped.
        if (AppSettings.getInstance().errorCode == 0) {
            AppSettings.getInstance().requestPermission()
            return
        }

        // If decoding returns null, the method returns before anything changes.
        val decoded = CharEncoder.decodeText(arg.toCharArray(), arg.length) ?: return
        // The list size before the merge is passed to ViewUpdateTask, so the refresh knows where
        // the new items begin.
        val size = itemList.size
        try {
            val jsonArray = JSONArray(decoded)
            var i = 0
            while (i < jsonArray.length()) {
                val item = DownloadTask(getActivityContext())
                // i is incremented here, so i - 1 below points at this same object again.
                val jsonObject = jsonArray.getJSONObject(i++)
                item.loadInfo(jsonObject)
                item.setCallback((getActivityContext() as MainActivity).downloadCallback)

                // Look for an item already in the list with the same id
                var existing: DownloadTask? = null
                // Items are matched on fileIdx. Example: a list of 2 items and a batch of 3 where
                // one fileIdx already exists ends with 4 items.
                for (j in itemList.indices) {
                    if (itemList[j].fileIdx == item.fileIdx) {
                        existing = itemList[j]
                        break
                    }
                }

                if (existing != null) {
                    // An existing item with status 4 is left as it is; any other existing item is
                    // refreshed from the new object, and the new DownloadTask built for it is
                    // discarded.
                    if (existing.status != 4) {
                        existing.parseListInfo(jsonArray.getJSONObject(i - 1))
                    }
                } else {
                    itemList.add(item)
                }
            }
        } catch (e: JSONException) {
        }

        // A JSONException stops the loop part way through, but items already added are still saved
        // and shown.
        DownloadList.saveList(itemList)
        runOnUiThread(ViewUpdateTask(this, size, 2))
        // MainUiTask 16 is posted only when the list adapter is not in selection mode.
        if (!listAdapter.selectionEnabled) {
            runOnUiThread(MainUiTask(this, 16))
        }
    }

    /**
     * Counts items whose status is 2 or 3; startPendingDownload compares this count with
     * maxConcurrentDownloads.
     */
    fun countFinishedItems(): Int {
        var cnt = 0
        for (i in itemList.indices) {
            if (itemList[i].status == 3 || itemList[i].status == 2) {
                cnt++
            }
        }
        return cnt
    }

    fun getComicFileView(): LinearLayout {
        return comicFileLayout
    }

    fun getComicListView(): LinearLayout {
        return comicListLayout
    }

    fun getActivityContext(): Activity {
        return context
    }

    /**
     * Starts at most one queued download per call: the first item in list order whose status is 1.
     */
    fun startPendingDownload() {
        // Example: statuses [2, 3, 1] give a count of 2, which is below 3, so index 2 starts.
        // Three items with status 2 or 3 make the call do nothing.
        if (countFinishedItems() >= maxConcurrentDownloads) {
            return
        }

        // itemSize is the last index. The loop stops after checking it, and an empty list skips
        // the loop entirely.
        val itemSize = itemList.size - 1
        var i = 0
        if (itemSize >= 0) {
            while (true) {
                if (itemList[i].status == 1) {
                    itemList[i].startDownload()
                    return
                }

                if (i == itemSize) {
                    break
                }

                i += 1
            }
        }

        // Reached only when no item has status 1; the adapter's selection mode is then switched
        // off.
        listAdapter.selectionEnabled = false
    }

    // ##############################################################
    // Comic View loadComicDirectory
    // ##############################################################
    fun loadComicDirectory(type: Int, path: String = "", filePath: String = "", isReset: Boolean = true) {
        // Type 0 loads the images in path into the pager. Any other type only hides the info
        // panel. Both then post ViewUpdateTask with the type. The method changes views directly,
        // so it has to run on the main thread.
        if (type == 0) {
            // Posted, not run directly, so it executes after this method returns when called on
            // the main thread.
            runOnUiThread(ComicTextUpdater(this, path, 0))
            comicViewAdapter.clearItems()

            val list = ArrayList<String>()
            val files: Array<File> = File(path).listFiles()
            for (file in files) {
                if (file.isFile) {
                    // The extension is the text after the last dot, upper-cased; a name without a
                    // dot uses the whole file path as its "extension".
                    val fileExt = file.toString().substring(file.toString().lastIndexOf(".") + 1).uppercase()
                    // A file is kept only when its upper-cased extension is an entry of
                    // m_extension.
                    val index = UnZipFile.getInstance().m_extension.indexOf(fileExt)
                    if (index >= 0) {
                        val extension = UnZipFile.getInstance().m_extension[index].uppercase()
                        if (fileExt == extension) {
                            list.add(file.toString())
                        }
                    }
                }
            }
            // Sorting is plain string order, so "10.jpg" comes before "2.jpg".
            list.sort()
            comicViewAdapter.setItems(list)

            messageComicView.visibility = View.GONE
            // With no matching images the method returns here. The background title update and the
            // final ViewUpdateTask are then skipped.
            if (comicViewAdapter.itemCount <= 0) {
                return
            }

            // isReset always goes to the first page. Otherwise a non-empty filePath selects the
            // page holding that image. Example: index 5 is page 5 in single mode, or 5 / 2 = 2
            // when pages are doubled.
            if (isReset) {
                comicViewPager.setCurrentItem(0, false)
            } else if (filePath != "") {
                val index = list.indexOf(filePath)
                val page = if (pageDoubled) index / 2 else index
                comicViewPager.setCurrentItem(page, false)
            }
            // This updater runs on its own thread, unlike the posted one above.
            Thread(ComicTextUpdater(this, path)).start()
        } else {
            comicViewInfoView.visibility = View.GONE
        }
        runOnUiThread(ViewUpdateTask(this, type, 0))
    }

    /**
     * Switches between one and two images per page and keeps the reader near the same image.
     */
    fun toggleDoublePage(filePath: String, isReload: Boolean) {
        val wasDoubled = pageDoubled
        pageDoubled = !wasDoubled
        // When doubling is turned on, the current page equals the image index. When it is turned
        // off, page p began with image p * 2. Example: doubled page 3 becomes single page 6.
        val page = if (!wasDoubled) {
            comicDivImageButton.setImageResource(2131231109)
            comicViewPager.currentItem
        } else {
            comicDivImageButton.setImageResource(2131231108)
            comicViewPager.currentItem * 2
        }

        // With isReload the folder filePath is reloaded without a target image. Otherwise the
        // current folder is reloaded and the pager moves to the image chosen above, read from the
        // adapter before it is cleared.
        if (isReload) {
            loadComicDirectory(0, filePath, "", false)
        } else {
            loadComicDirectory(0, getCurrentComicTitlePath(), comicViewAdapter.items[page], false)
        }
    }

    /**
     * Mirrors the pager horizontally by setting its scaleX to -1, or restores it by setting 1. The
     * current scaleX decides which way to switch.
     */
    fun flipComicView(isReload: Boolean) {
        if (comicViewPager.scaleX == 1.0f) {
            // The MainUiTask posted (2 or 3) matches the direction chosen; when called on the main
            // thread it runs after the scale change below.
            runOnUiThread(MainUiTask(this, 2))
            comicViewPager.scaleX = -1.0f // Flip horizontally
        } else {
            runOnUiThread(MainUiTask(this, 3))
            comicViewPager.scaleX = 1.0f // Unflip
        }
        // The reload keeps the pager position, since isReset is false and no target file is given.
        if (isReload) {
            loadComicDirectory(0, getCurrentComicTitlePath(), "", false)
        }
    }

    /**
     * Runs ViewUpdateTask in mode 1 on a new thread with the given index.
     */
    fun startBackgroundRefresh(index: Int) {
        val background = ViewUpdateTask(this, index, 1)
        Thread(background).start()
    }

    /**
     * Fills the folder panel for inputPath. Subfolders come first, preceded by the ". ." parent
     * marker when it applies, and then the supported image files.
     */
    fun loadComicFolderDefault(inputPath: String, isOpenFolder: Boolean) {
        runOnUiThread(ComicTextUpdater(this, inputPath, 2))
        comicListAdapter.clearItems()

        val arr = ArrayList<String>()
        val flist: Array<File> = File(inputPath).listFiles()

        // 모든 파일에 대해서
        for (f in flist) {
            // Only subdirectories are listed; the check against inputPath keeps the folder itself
            // out.
            if (f.isDirectory && inputPath != f.toString()) {
                val fn = f.toString()
                arr.add(fn)
            }
        }

        arr.sort()

        // curDir is the folder's path relative to the comic root, as given by resolveDirectory,
        // without its leading slash.
        val curDir = comicHelper.resolveDirectory(inputPath).removePrefix("/")
        val baseDir = inputPath.substring(0, inputPath.lastIndexOf("/"))

        // The parent marker is added when the folder sits directly under m_comicPath or has a
        // non-empty relative path. openComicItem turns it into a move up one level.
        if (baseDir == comicHelper.m_comicPath || curDir.length > 0) {
            arr.add(0, "$inputPath/. .")
        }

        // folderItems keeps this list until the next call replaces it.
        folderItems = arr

        runOnUiThread(
            ComicTextUpdater(
                this,
                inputPath,
                3
            )
        )

        val files = ArrayList<String>()
        // The folder is listed a second time, this time for files.
        val innerFlist: Array<File> = File(inputPath).listFiles()

        for (f in innerFlist) {
            if (f.isFile) {
                val fileExt = f.path.substring(f.path.lastIndexOf(".") + 1).uppercase()

                // Unlike loadComicDirectory, only a membership check in m_extension is made here.
                if (UnZipFile.getInstance().m_extension.indexOf(fileExt) >= 0) {
                    files.add(f.path)
                }
            }
        }

        // Sort the file list
        files.sort()
        comicFileList = files

        comicFileAdapter.clearItems()
        // The file panel gets only the files; the folder panel below gets folders and files
        // together.
        comicFileAdapter.setItems(comicFileList)

        comicListAdapter.setItems(folderItems, comicFileList)

        // Simulates a click on the folder button, which runs its ActionClickListener action (10)
        // as if the user had tapped it.
        if (isOpenFolder) comicFolderImageButton.callOnClick()
    }

    /**
     * Shows free space in readable units, and shows the low-space warning at 1 GiB or less.
     */
    fun updateStorageInfo() {
        val availableBytes = AppStorage.getInstance().getAvailableSize()

        // 바이트 숫자를 읽기 쉬운 형태로 포맷팅
        val formattedStorage = if (availableBytes > 0) {
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            // digitGroup is floor(log base 1024 of the byte count). Example: 5,368,709,120 bytes
            // gives 9.73 / 3.01 = 3.23, so 3, and 5,368,709,120 / 1024^3 prints "5 GB". 1,536
            // bytes prints "1.5 KB".
            val digitGroup = (Math.log10(availableBytes.toDouble()) / Math.log10(1024.0)).toInt()
            "${DecimalFormat("#,##0.#").format(availableBytes / 1024.0.pow(digitGroup))} ${units[digitGroup]}"
        } else {
            "0"
        }

        // 형식화된 저장 용량을 TextView에 설정
        storageInfoView.text = "저장가능 공간 $formattedStorage  "

        // 저장 용량에 따라서 메시지 표시 제어
        if (availableBytes > (1L shl 30)) {
            storageWarningIcon.visibility = View.GONE
            storageWarningText.visibility = View.GONE
        } else {
            storageWarningIcon.visibility = View.VISIBLE
            storageWarningText.visibility = View.VISIBLE
        }
    }

    /**
     * Turns edit mode on or off for whichever list the adapter shows. viewMode 2 means the
     * player's play list; any other mode means itemList.
     */
    fun setEditMode(isEdit: Boolean) {
        listAdapter.editMode = isEdit

        if (isEdit) {
            // The button labels switch between "Done" / "Select all" while editing and "Edit" /
            // "Play" otherwise.
            saveListEditButton.text = "완료"
            saveListDelLayout.visibility = View.VISIBLE
            savePlayAllButton.text = "전체선택"
            saveListBottomView.visibility = View.VISIBLE
        } else {
            saveListEditButton.text = "편집"
            // Leaving edit mode saves the list being edited before the ready flags below are
            // cleared.
            if (listAdapter.viewMode == 2) {
                DownloadList.savePlaylist(playerView.m_playList)
            } else {
                DownloadList.saveList(itemList)
            }
            saveListDelLayout.visibility = View.GONE
            savePlayAllButton.text = "재생"
            saveListBottomView.visibility = View.GONE
        }

        val itemListSize: Int
        // Every entry of the active list gets ready = false, which clears any selection made
        // during editing. The loops run up to the last index and skip empty lists.
        if (listAdapter.viewMode == 2) {
            itemListSize = playerView.m_playList.size - 1
            var i = 0
            if (itemListSize >= 0) {
                while (true) {
                    playerView.m_playList[i].ready = false
                    if (i == itemListSize) {
                        break
                    }
                    i += 1
                }
            }
        } else {
            itemListSize = itemList.size - 1
            var i = 0
            if (itemListSize >= 0) {
                while (true) {
                    itemList[i].ready = false
                    if (i == itemListSize) {
                        break
                    }
                    i += 1
                }
            }
        }

        runOnUiThread(MainUiTask(this, 7))
    }

    /**
     * Makes the status and navigation bars visible and pads the content view so nothing is drawn
     * under them. onCreate calls it last, after decorView is set.
     */
    fun showSystemBars() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only top and bottom take the bar insets; left and right keep their padding.
            // Returning CONSUMED stops the insets from reaching child views.
            view.setPadding(
                view.paddingLeft, insets.top,
                view.paddingRight, insets.bottom
            )
            WindowInsetsCompat.CONSUMED
        }

        // 상태표시줄 보이기 (Android 11+ 버전의 경우)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val insetsController: WindowInsetsController? = window.insetsController
            insetsController?.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
        } else {
            // Assigning replaces all earlier system UI flags, which drops any hide or fullscreen
            // flag that was set before.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /**
     * Switches from the web page to the saved-downloads screen; with isInit it also resets edit
     * mode and the category filter.
     */
    fun showDownloadView(isInit: Boolean) {
        // The same permission gate as addDownloadItems: without confirmed storage access it only
        // requests permission.
        if (AppSettings.getInstance().errorCode == 0) {
            AppSettings.getInstance().requestPermission()
            return
        }

        updateStorageInfo()
        if (isInit) {
            // setEditMode(false) also saves the active list and clears every ready flag.
            setEditMode(false)

            // The "All" category gets the highlight color and the others the normal one, matching
            // the filter set to "전체" below and the colors onCreate sets.
            cateAllView.setTextColor(getColor(2131099698))
            cateMovieView.setTextColor(getColor(2131100327))
            cateDramaView.setTextColor(getColor(2131100327))
            cateVideoView.setTextColor(getColor(2131100327))
            cateAniView.setTextColor(getColor(2131100327))
            cateKidView.setTextColor(getColor(2131100327))
            cateEtcView.setTextColor(getColor(2131100327))
            listAdapter.filterType = "전체"

            runOnUiThread(MainUiTask(this, 0))
        }

        runOnUiThread(MainUiTask(this, 1))
        webView.visibility = View.GONE
        saveListLayout.visibility = View.VISIBLE
        // The bottom bar is hidden even though the list panel is shown.
        saveListBottomView.visibility = View.GONE
    }

    // ##############################################################
    // Update Picture-in-Picture (PIP) Actions
    // ##############################################################
    fun updatePipActions(iconRes: Int, title: String, controlType: Int, requestCode: Int) {
        try {
            // The play list item at m_playIdx supplies the size. If it is missing or has zero
            // width or height the call does nothing, since the aspect ratio needs both to be
            // non-zero.
            val pipPlayingItem = playerView.m_playList[playerView.m_playIdx]
            if (pipPlayingItem.width.toInt() == 0 || playerView.m_playList[playerView.m_playIdx].height.toInt() == 0) {
                return
            }

            val actions = ArrayList<RemoteAction>()
            // The broadcast action matches the filter registered in onPictureInPictureModeChanged;
            // control_type tells the receiver what to do.
            val intent = Intent("media_control").putExtra("control_type", controlType)
            // requestCode keeps PendingIntents apart, because two intents with the same action
            // that differ only in extras count as the same PendingIntent.
            val pendingIntent = PendingIntent.getBroadcast(this@MainActivity, requestCode, intent,
                PendingIntent.FLAG_IMMUTABLE)
            val icon = Icon.createWithResource(this, iconRes)
            actions.add(RemoteAction(icon, title, title, pendingIntent))

            // Example: a 1920 x 1080 item gives a 1920:1080 ratio.
            val screenRatio = Rational(playerView.m_playList[playerView.m_playIdx].width.toInt(), playerView.m_playList[playerView.m_playIdx].height.toInt())
            // Only the builder's state matters here; the object built on this line is discarded
            // and a new one is built below.
            playerView.mPictureInPictureParamsBuilder
                .setAspectRatio(screenRatio)
                .build()
            playerView.mPictureInPictureParamsBuilder.setActions(actions)
            // Any exception, including one from an out-of-range index or an aspect ratio the
            // platform rejects, ends the update without changes.
            setPictureInPictureParams(playerView.mPictureInPictureParamsBuilder.build())
        } catch (e: Exception) {
        }
    }

    /**
     * The set-up order matters: the layout and context come first, storage and device data before
     * permissions, and the view fields before initComicViews and the later calls that use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558428)
        context = this
        // The callback is tied to this activity's lifecycle; onDestroy also removes it.
        onBackPressedDispatcher.addCallback(this, onBackCallback)

        val storage = AppStorage.getInstance()
        // From API 30 downloads go to a "Download" folder in app-private file storage; before that
        // they go to the external storage root.
        if (Build.VERSION.SDK_INT >= 30) {
            storage.downloadPath = getFileStreamPath("Download").toString()
        } else {
            storage.downloadPath = Environment.getExternalStorageDirectory().absolutePath.toString()
        }

        // Find writable SD card mount points from the output of "mount"
        val mountPaths = HashSet<String>()
        var mountOutput = ""
        try {
            // Reads the output of the mount command, with errors merged into it, in 1 KB chunks
            // until the end of the stream; any failure leaves mountOutput empty or partial.
            val process = ProcessBuilder().command("mount").redirectErrorStream(true).start()
            val inputStream: InputStream = process.inputStream
            val buffer = ByteArray(1024)
            var count = inputStream.read(buffer)
            while (count != -1) {
                mountOutput += String(buffer, 0, count, Charsets.UTF_8)
                count = inputStream.read(buffer)
            }
            inputStream.close()
            process.waitFor()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val lines = mountOutput.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (line in lines) {
            // A line is used when it does not mention "asec" and contains, in this order and
            // ignoring case, media_rw, storage, sdcardfs and rw.
            if (!line.lowercase().contains("asec")) {
                if (line.matches("(?i).*media_rw.*(storage).*(sdcardfs).*rw.*".toRegex())) {
                    val parts = line.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (part in parts) {
                        // From such a line, every token that starts with "/" is kept unless it
                        // contains "vold" or "/mnt/". Example: in "/mnt/media_rw/ABCD
                        // /storage/ABCD sdcardfs rw 0 0" only "/storage/ABCD" is kept.
                        if (part.startsWith("/")) {
                            if (!part.lowercase().contains("vold")) {
                                if (!part.lowercase().contains("/mnt/")) {
                                    mountPaths.add(part)
                                }
                            }
                        }
                    }
                }
            }
        }

        // A HashSet has no defined order, so with several candidates any one of them may be
        // picked; with none the path is null.
        storage.sdCardPath = mountPaths.firstOrNull()
        run checkSdCard@{
            if (storage.sdCardPath != null) {
                // The card path is kept only if a marker file can exist there. An existing marker
                // returns at once; otherwise creating it must succeed, and a failure or an
                // IOException (for example a missing parent folder) clears the path.
                val file = File(storage.sdCardPath + "/Android/Data/com.dalroza.aosdown/check")
                if (file.exists()) {
                    return@checkSdCard
                }
                try {
                    if (!file.createNewFile()) {
                        storage.sdCardPath = null
                    }
                } catch (e: IOException) {
                    storage.sdCardPath = null
                }
            }
            val statFs = StatFs(Environment.getExternalStorageDirectory().absolutePath.toString())
            statFs.blockSizeLong
            statFs.blockCountLong
        }

        // Screen size and stored user settings
        val deviceHelper = DeviceHelper.getInstance()
        deviceHelper.context = this
        deviceHelper.context.cacheDir.absolutePath
        // From API 30 the default display's metrics come through a display context; earlier
        // versions use the window manager's default display.
        if (Build.VERSION.SDK_INT >= 30) {
            val display = DisplayManagerCompat.getInstance(deviceHelper.context).getDisplay(Display.DEFAULT_DISPLAY)
            val displayContext = deviceHelper.context.createDisplayContext(display!!)
            deviceHelper.defaultWidth = displayContext.resources.displayMetrics.widthPixels
            deviceHelper.defaultHeight = displayContext.resources.displayMetrics.heightPixels
        } else {
            val metrics = DisplayMetrics()
            deviceHelper.context.windowManager.defaultDisplay.getMetrics(metrics)
            deviceHelper.defaultWidth = metrics.widthPixels
            deviceHelper.defaultHeight = metrics.heightPixels
        }

        val screenSize = deviceHelper.context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        // Large and extra-large layouts swap width and height. Example: 2560 x 1600 becomes a
        // width of 1600 and a height of 2560.
        deviceHelper.flag = (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) or (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        if (deviceHelper.flag) {
            val height = deviceHelper.defaultHeight
            deviceHelper.defaultHeight = deviceHelper.defaultWidth
            deviceHelper.defaultWidth = height
        }

        // Each flag is read with its default and written straight back, so after the first launch
        // the keys exist with their defaults: usedata true, usekid false, usepush false. userlogin
        // is only read.
        val sharedPreferences = deviceHelper.context.getSharedPreferences("setting", Context.MODE_PRIVATE)
        deviceHelper.preferences = sharedPreferences
        deviceHelper.flagJ = sharedPreferences.getBoolean("usedata", true)
        deviceHelper.preferences!!.edit().putBoolean("usedata", deviceHelper.flagJ).commit()
        deviceHelper.flagK = deviceHelper.preferences!!.getBoolean("usekid", false)
        deviceHelper.preferences!!.edit().putBoolean("usekid", deviceHelper.flagK).commit()
        deviceHelper.flagL = deviceHelper.preferences!!.getBoolean("usepush", false)
        deviceHelper.preferences!!.edit().putBoolean("usepush", deviceHelper.flagL).commit()
        deviceHelper.flagI = deviceHelper.preferences!!.getBoolean("userlogin", false)

        DownloadList.getInstance().activity = this

        val appSettings = AppSettings.getInstance()
        appSettings.activity = this
        // errorCode becomes 1 when write permission is granted, or when only read permission is
        // granted; otherwise it keeps its earlier value.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(appSettings.activity!!, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                appSettings.errorCode = 1
            }
        } else {
            appSettings.errorCode = 1
        }
        if (Build.VERSION.SDK_INT >= 30) {
            AppSettings.getInstance().setStorageLauncher(storagePermissionLauncher)
        }
        // Runs on every launch, whatever errorCode is.
        AppSettings.getInstance().requestPermission()

        androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        introView = findViewById(R.id.lo_intro)
        decorView = window.decorView
        playerView = findViewById(R.id.pv)
        playerView.setOnPlayerListener(playerListener)
        webView = findViewById(R.id.wv_main)
        saveListLayout = findViewById(R.id.lo_storage)
        saveListBottomView = findViewById(R.id.lo_savelist_bottom)
        mainTitleView = findViewById(R.id.tv_main_title)
        storageInfoView = findViewById(R.id.tv_storage_info)
        storageWarningIcon = findViewById(R.id.storage_warning_icon)
        storageWarningText = findViewById(R.id.tv_storage_warning)

        categoryRecyclerView = findViewById(R.id.rv_category)
        // With no item animator, the category list changes without animation.
        categoryRecyclerView.itemAnimator = null
        categoryAdapter = MultiModeAdapter(this)
        // Eight category labels are appended to the adapter's list, which is then refreshed on the
        // UI thread.
        val categories = categoryAdapter.entries as ArrayList<CharSequence>
        // The labels are All, Movie, Drama, Video, Animation, Kids, Comics/Books and Other.
        categories.add("전체")
        categories.add("영화")
        categories.add("드라마")
        categories.add("동영상")
        categories.add("애니")
        categories.add("유아")
        categories.add("만화/도서")
        categories.add("기타")
        (categoryAdapter.labels as MainActivity).runOnUiThread { categoryAdapter.notifyDataSetChanged() }
        val categoryTouchHelper = ItemTouchHelper(ItemTouchCallback(categoryAdapter))
        categoryTouchHelper.attachToRecyclerView(categoryRecyclerView)
        categoryAdapter.owner = DownloadList(this)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        categoryRecyclerView.layoutManager = layoutManager
        categoryRecyclerView.adapter = categoryAdapter

        cateAllView = findViewById(R.id.tv_cate_all)
        cateMovieView = findViewById(R.id.tv_cate_movie)
        cateDramaView = findViewById(R.id.tv_cate_drama)
        cateVideoView = findViewById(R.id.tv_cate_video)
        cateAniView = findViewById(R.id.tv_cate_ani)
        cateKidView = findViewById(R.id.tv_cate_kid)
        cateEtcView = findViewById(R.id.tv_cate_etc)

        // The shared listener tells the seven views apart by the view it receives.
        cateAllView.setOnClickListener(categoryClickListener)
        cateMovieView.setOnClickListener(categoryClickListener)
        cateDramaView.setOnClickListener(categoryClickListener)
        cateVideoView.setOnClickListener(categoryClickListener)
        cateAniView.setOnClickListener(categoryClickListener)
        cateKidView.setOnClickListener(categoryClickListener)
        cateEtcView.setOnClickListener(categoryClickListener)

        cateAllView.setTextColor(getColor(2131099698))
        cateMovieView.setTextColor(getColor(2131100327))
        cateDramaView.setTextColor(getColor(2131100327))
        cateVideoView.setTextColor(getColor(2131100327))
        cateAniView.setTextColor(getColor(2131100327))
        cateKidView.setTextColor(getColor(2131100327))
        cateEtcView.setTextColor(getActivityContext().getColor(2131100327))

        downListButton = findViewById(R.id.btn_downlist)
        saveListButton = findViewById(R.id.btn_savelist)
        playListButton = findViewById(R.id.btn_playlist)
        saveListCloseIcon = findViewById(R.id.iv_savelist_close)
        saveListEditButton = findViewById(R.id.btn_savelist_edit)
        saveListDelButton = findViewById(R.id.btn_savelist_del)
        saveListDelLayout = findViewById(R.id.lo_savelist_top_button)
        savePlayAllButton = findViewById(R.id.btn_savelist_play_all)
        saveSelCancelButton = findViewById(R.id.btn_savelist_sel_cancel)

        downListButton.setOnClickListener(ActionClickListener(this, 15))
        saveListButton.setOnClickListener(ActionClickListener(this, 16))
        playListButton.setOnClickListener(ActionClickListener(this, 17))
        saveListCloseIcon.setOnClickListener(ActionClickListener(this, 18))
        saveListEditButton.setOnClickListener(ActionClickListener(this, 19))
        saveListDelButton.setOnClickListener(ActionClickListener(this, 20))
        savePlayAllButton.setOnClickListener(ActionClickListener(this, 21))
        saveSelCancelButton.setOnClickListener(ActionClickListener(this, 22))

        try {
            webView = findViewById(R.id.wv_main)
            webViewClient = AppWebViewClient(this, webCallback, webView)
            // History, cache and form data are cleared on every launch, and LOAD_NO_CACHE below
            // keeps pages from being served from cache.
            webView.clearHistory()
            webView.clearCache(true)
            webView.clearFormData()
            webView.settings.javaScriptEnabled = true
            webView.settings.useWideViewPort = true
            webView.settings.javaScriptCanOpenWindowsAutomatically = true
            webView.settings.loadWithOverviewMode = true
            webView.settings.setSupportMultipleWindows(true)
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.settings.builtInZoomControls = false
            webView.settings.setGeolocationEnabled(true)
            webView.settings.domStorageEnabled = true
            webView.settings.allowContentAccess = true
            // Compatibility mode lets a secure page load some insecure resources.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // Fixing textZoom at 100 keeps page text at the same size whatever the system font
            // scale is.
            webView.settings.textZoom = 100
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptThirdPartyCookies(webView, true)
            webView.webViewClient = webViewClient
            webChromeClient = WebChromeClient()
            webView.webChromeClient = webChromeClient
            webView.setOnLongClickListener(NoOpLongClickListener())
            val userAgentString = webView.settings.userAgentString
            // A fixed marker is appended to the default user agent, so the site can tell requests
            // from this app apart from ordinary browsers.
            webView.settings.userAgentString = userAgentString + "TODOWNVERSION_1_ __TODOWN_ANDROID__"
            webView.loadUrl("https://m.service.example/mobile/android/aos_main.php")
            // JsBridge is exposed to page scripts under a name taken from a string resource.
            webView.addJavascriptInterface(JsBridge(this), getString(2131886139))
        } catch (e: Exception) {
        }

        initComicViews()

        messageView = findViewById(R.id.includedMessage)
        messageView.visibility = View.GONE
        alertMsgView = findViewById(R.id.tv_alert_msg)
        alertNeButton = findViewById(R.id.btn_alert_ne)
        alertCancelButton = findViewById(R.id.btn_alert_cancel)
        alertConformButton = findViewById(R.id.btn_alert_conform)
        // The dialog starts hidden with only its confirm button visible; actions 0, 1 and 2 handle
        // its three buttons.
        alertNeButton.visibility = View.GONE
        alertCancelButton.visibility = View.GONE
        alertNeButton.setOnClickListener(ActionClickListener(this, 0))
        alertCancelButton.setOnClickListener(ActionClickListener(this, 1))
        alertConformButton.setOnClickListener(ActionClickListener(this, 2))

        // The result of the push token request goes to StoragePermissionCallback, the same class
        // that handles the storage result.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(StoragePermissionCallback(this))

        // Notification permission is requested only on API 33 and above, only when it is not
        // granted, and only when no rationale is due.
        if (Build.VERSION.SDK_INT >= 33
            && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
            && !shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")
        ) {
            permissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
        }

        playerView.readPlayList()
        // MainUiTask 9 runs on the main thread two seconds after set-up.
        Handler(Looper.getMainLooper()).postDelayed(MainUiTask(this, 9), 2000L)
        showSystemBars()
    }

    /**
     * Adjusts the layout and the control receiver when the window enters or leaves
     * picture-in-picture.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        if (isInPictureInPictureMode) {
            // Started Picture-in-Picture mode
            playerView.showControls(false, true)
            if (!playerView.fullscreen) {
                val layoutParams = playerView.layoutParams
                // -1 is MATCH_PARENT, so a player that is not fullscreen fills the small window,
                // and the web view is hidden.
                layoutParams.width = -1
                layoutParams.height = -1
                webView.visibility = View.GONE
            }

            pipReceiver = MediaControlReceiver(this, 2)
            // Receives the media_control broadcasts sent by the actions built in updatePipActions;
            // as a non-exported receiver it gets only broadcasts from this app.
            registerReceiver(pipReceiver, IntentFilter("media_control"), Context.RECEIVER_NOT_EXPORTED)
            if (playerView.m_player.isPlaying) {
                playerView.updatePipPlayState()
            }
            playerView.m_isPipmode = true

        } else {
            // Exited Picture-in-Picture mode
            if (!playerView.fullscreen) {
                val layoutParams = playerView.layoutParams
                webView.visibility = View.VISIBLE
                layoutParams.width = -1
                // Restores a 16:9 player from the saved width with integer math. Example: 1080 * 9
                // / 16 = 607.
                layoutParams.height = DeviceHelper.getInstance().defaultWidth * 9 / 16
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                playerView.setFullscreen(true, false)
            }

            // Pairs with the registration made on entering picture-in-picture.
            unregisterReceiver(pipReceiver)
            pipReceiver = null
            playerView.m_isPipmode = false
        }
    }

    /**
     * Only request code 1000 with a granted first result is acted on; other results are ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        try {
            if (permissions.size > 0) {
                if (requestCode == 1000) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // 익스터널 파일 엑세스 권한 있음
                        AppSettings.getInstance().errorCode = 1
                        AppStorage.getInstance().initStorage()

                        val listInfo = DownloadList.readList()

                        try {
                            val arrayItems = JSONArray(listInfo)
                            // Saved entries are rebuilt as DownloadTasks with the shared callback,
                            // and entries with status 7 are skipped. A JSON error keeps the
                            // entries read up to that point.
                            for (i in 0 until arrayItems.length()) {
                                val obj = arrayItems.getJSONObject(i)

                                val item = DownloadTask(this)
                                item.loadInfo(obj)
                                item.setCallback(downloadCallback)

                                if (item.status != 7) {
                                    itemList.add(item)
                                }
                            }
                        } catch (e: JSONException) {
                            Log.e("ERROR", "TEST1111")
                        }
                        // The play list is read again once storage access is granted.
                        playerView.readPlayList()
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("ERROR", "TEST2222")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the callback explicitly as well is harmless, since the lifecycle-bound
        // registration is dropped on destroy anyway.
        onBackCallback.remove()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleViewIntent(intent)
    }

    override fun onPause() {
        super.onPause()

        // Leaving while playback runs switches to picture-in-picture. Otherwise the player view is
        // paused and the m_orien listener is stopped.
        if (playerView.m_player.isPlaying) {
            playerView.enterPip()
        } else {
            val player = playerView
            player.m_exoPlayerView.onPause()
            player.pause()
            player.m_orien.disable()
        }
    }

    override fun onResume() {
        super.onResume()

        val view = playerView
        view.m_exoPlayerView.onResume()
        // m_orien is restarted only when the player is visible, matching the disable in onPause.
        if (view.visibility == View.VISIBLE) {
            view.m_orien.enable()
        }
    }

    override fun onStop() {
        super.onStop()
        // Playback is paused whenever the activity is no longer visible, including after the
        // window has left picture-in-picture.
        playerView.pause()
    }

    // ##############################################################
    // Function to delete a file
    // ##############################################################
    fun deleteDownloadedFile(data: String) {
        // Path to the file to delete
        val file = File(getFileStreamPath("Download").toString(), data)

        // Check if the file exists before attempting to delete it
        if (file.exists()) {
            // Delete the file
            deleteRecursively(file)
            // Removes the target itself: a plain file directly, or a directory once
            // deleteRecursively has emptied it.
            file.delete()
        }
    }

    /**
     * Builds rootDir + "/_" + a string resource + "Continue/" + filename.
     */
    fun getContinueDirPath(filename: String): String {
        val rootDir = getFileStreamPath("Download").toString()
        val continueDir = "/_" + getActivityContext().getString(2131886140) + "Continue/"
        return "$rootDir$continueDir$filename"
    }

    fun getContinueRootPath(): String {
        // The folder name is the basename of the current comic root path.
        return getContinueDirPath(ComicFile.basename(comicHelper.m_comicPath))
    }

    fun buildComicTitlePath(title: String): String
    {
        // With at least one entry in comicFolderList, the path is m_comicPath + the first entry's
        // relative directory + title. With an empty list, the title is ignored and m_comicPath is
        // returned.
        val initialPath = if (comicFolderList.size > 0) {
            comicHelper.m_comicPath + comicHelper.resolveDirectory(comicFolderList[0]) + title
        } else {
            comicHelper.m_comicPath
        }
        return initialPath
    }

    fun getCurrentComicTitlePath(): String {
        // Uses whatever text the title view holds at the moment, so the result follows the last
        // title shown.
        return buildComicTitlePath(comicTitleView.text.toString())
    }
}
