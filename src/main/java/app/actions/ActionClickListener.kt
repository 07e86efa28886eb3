/*
 * Dispatches every click from a group of MainActivity controls through one listener class: each
 * instance carries an integer action id fixed at construction, and onClick switches on it to run
 * that control's behaviour. The actions hide message panels, step between comic chapters, restore
 * a saved reading position from a JSON file, cycle the back-press interval, switch the shared list
 * adapter between view modes, and select, delete or play the items flagged ready. All state lives
 * in the activity, its list adapter, its player view and the DownloadList singleton; the listener
 * keeps only the id. The batch actions read the ready flags set earlier and clear them when they
 * finish.
 */
package app.actions

import android.app.Activity
import android.app.RecoverableSecurityException
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import com.dalroza.aosdown.MainActivity
import comic.AdapterTask
import comic.ComicFile
import java.io.File
import org.json.JSONArray
import app.dispatch.ActivityTask

/**
 * One instance is built per control, and actionId picks the branch of onClick that runs. Any id
 * not listed in the when, including negative ones, falls to the final branch, which clears the
 * ready flags.
 */
class ActionClickListener(
    val activity: MainActivity,
    val actionId: Int
) : View.OnClickListener {

    /**
     * The clicked view v is ignored, so the outcome depends only on actionId and the activity's
     * current state.
     */
    override fun onClick(v: View?) {
        when (actionId) {
            0 -> { activity.messageView.visibility = View.GONE }
            1 -> { activity.messageView.visibility = View.GONE }
            2 -> { activity.messageView.visibility = View.GONE }
            3 -> { activity.loadComicDirectory(8) }
            4 -> {
                // This reloads the current comic path with the flag set to true, then hides the
                // prompt and both of its buttons so they do not stay over the reader.
                activity.loadComicFolderDefault(activity.comicHelper.m_comicPath, true)
                activity.messageComicView.visibility = View.GONE
                activity.comicAlertCancelContinueButton.visibility = View.GONE
                activity.comicAlertContinueButton.visibility = View.GONE
            }
            5 -> {
                // pos is the index of the open chapter in comicFolderList. For example, with pos 2
                // and five folders, a click on the last page opens index 3.
                val title = activity.getCurrentComicTitlePath()
                val pos = activity.comicFolderList.indexOf(title)
                activity.messageComicView.visibility = View.GONE
                // The "next" prompt (last page, a later chapter exists) goes to pos + 1; the
                // "previous" prompt goes to pos - 1.
                if (activity.comicViewPager.currentItem == activity.comicViewAdapter.itemCount - 1 && pos < activity.comicFolderList.size - 1) {
                    // last page -> open next chapter
                    val nextPath: String = activity.comicFolderList[pos + 1]
                    // openComicItem is called before loadComicDirectory, and the list view is
                    // hidden last, so the reader stays in front after the chapter switch.
                    activity.openComicItem(true, nextPath)
                    val nextTitle = ComicFile.basename(nextPath)
                    activity.loadComicDirectory(0, activity.buildComicTitlePath(nextTitle))
                    activity.getComicListView().visibility = View.GONE
                } else {
                    // otherwise -> open previous chapter
                    val prevPath: String = activity.comicFolderList[pos - 1]
                    activity.openComicItem(true, prevPath)
                    val prevTitle = ComicFile.basename(prevPath)
                    activity.loadComicDirectory(0, activity.buildComicTitlePath(prevTitle))
                    activity.getComicListView().visibility = View.GONE
                }
            }
            6 -> {
                activity.messageComicView.visibility = View.GONE
                activity.comicAlertContinueButton.visibility = View.GONE
                activity.comicAlertCancelContinueButton.visibility = View.GONE

                // The continue file holds a JSON array, and only its first object is read. It must
                // contain the keys path, page, divide and revert; a missing key or a missing file
                // throws here.
                val continueFile = File(activity.getContinueRootPath())
                val arr = JSONArray(continueFile.readText())
                val obj = arr.getJSONObject(0)
                val comicName = obj.getString("path")
                val page = obj.getInt("page")
                val divide = obj.getBoolean("divide")
                val revert = obj.getBoolean("revert")

                activity.loadComicFolderDefault(comicName, false)
                // When revert is false the pager is mirrored horizontally (scaleX -1); when it is
                // true it is drawn normally.
                activity.comicViewPager.scaleX = if (revert) 1.0f else -1.0f
                activity.flipComicView(false)
                // pageDoubled is set to the inverse of divide before toggleDoublePage runs, so the
                // toggle starts from the saved layout.
                activity.pageDoubled = !divide
                activity.toggleDoublePage(comicName, true)
                // The saved page is applied only after the folder has loaded and the page layout
                // is set, and the jump is not animated.
                activity.comicViewPager.setCurrentItem(page, false)
                activity.getComicListView().visibility = View.GONE
            }
            7 -> {
                activity.toggleDoublePage("", false)
            }
            8 -> {
                activity.flipComicView(true)
            }
            9 -> {
                // cycles through 3000, 5000, 10000 and 0
                when (activity.backPressedTime.toInt()) {
                    3000  -> { activity.runOnUiThread(MainUiTask(activity, 10)); activity.backPressedTime = 5000L }
                    5000  -> { activity.runOnUiThread(MainUiTask(activity, 11)); activity.backPressedTime = 10000L }
                    10000 -> { activity.runOnUiThread(MainUiTask(activity, 12)); activity.backPressedTime = 0L }
                    else  -> { activity.runOnUiThread(MainUiTask(activity, 13)); activity.backPressedTime = 3000L }
                }
                // The new interval is handed to ActivityTask on a background thread once the UI
                // task has been posted.
                Thread(ActivityTask(activity, 1)).start()
            }
            10 -> {
                activity.runOnUiThread(MainUiTask(activity, 14))
            }
            11 -> {
                activity.getComicListView().visibility = View.GONE
                activity.getComicFileView().visibility = View.VISIBLE
            }
            12 -> {
                activity.getComicListView().visibility = View.GONE
            }
            13 -> {
                activity.getComicFileView().visibility = View.GONE
            }
            14 -> {
                activity.messageComicView.visibility = View.GONE
            }
            15 -> {
                // Modes 0 and 1 both show activity.itemList and differ only in viewMode. Mode 2,
                // below, shows the player's playlist instead.
                activity.listAdapter.viewMode = 0
                activity.listAdapter.items = activity.itemList
                activity.listAdapter.notifyDataSetChanged()
                activity.showDownloadView(true)
            }
            16 -> {
                activity.listAdapter.viewMode = 1
                activity.listAdapter.items = activity.itemList
                activity.listAdapter.notifyDataSetChanged()
                activity.showDownloadView(true)
            }
            17 -> {
                activity.listAdapter.viewMode = 2
                activity.listAdapter.items = activity.playerView.m_playList
                activity.listAdapter.notifyDataSetChanged()
                activity.showDownloadView(true)
            }
            18 -> {
                activity.webView.visibility = View.VISIBLE
                activity.saveListLayout.visibility = View.GONE
            }
            19 -> {
                // Edit mode is switched on only when the button text equals "편집"; any other text
                // switches it off.
                activity.setEditMode(activity.saveListEditButton.text == "편집")
            }
            20 -> {
                val adapter = activity.listAdapter
                // The loop walks downward so that removeAt(i) never shifts an index the loop has
                // yet to visit. Only items with ready set are handled.
                loop@ for (i in adapter.items.size - 1 downTo 0) {
                    if (adapter.items[i].ready) {
                        val callback = adapter.player
                        if (callback != null) {
                            val fileIdx = adapter.items[i].fileIdx
                            val owner = callback.activity
                            // items that are currently playing are kept
                            if (owner.playerView.isShown) {
                                // While the player is shown, a ready item is skipped and kept when
                                // any playlist entry with the same fileIdx is flagged cancelled.
                                val last = owner.playerView.m_playList.size - 1
                                for (j in 0..last) {
                                    if (owner.playerView.m_playList[j].cancelled &&
                                        owner.playerView.m_playList[j].fileIdx == fileIdx
                                    ) {
                                        continue@loop
                                    }
                                }
                            }
                        }
                        // Items with status 3, and every item while the playlist view is shown,
                        // are only dropped from the list; no files are deleted for them.
                        if (adapter.items[i].status != 3) {
                            if (adapter.viewMode != 2) {
                                val playCallback = adapter.player
                                if (playCallback != null) {
                                    val fileIdx = adapter.items[i].fileIdx
                                    val owner = playCallback.activity
                                    // Every playlist entry with this fileIdx is removed, walking
                                    // backwards for the same index reason, and the shortened
                                    // playlist is saved at once.
                                    for (j in owner.playerView.m_playList.size - 1 downTo 0) {
                                        if (owner.playerView.m_playList[j].fileIdx == fileIdx) {
                                            owner.playerView.m_playList.removeAt(j)
                                        }
                                    }
                                    if (DownloadList.instance == null) {
                                        DownloadList.instance = DownloadList()
                                    }
                                    DownloadList.savePlaylist(owner.playerView.m_playList)
                                }
                                val fileCallback = adapter.player
                                if (fileCallback != null) {
                                    val fileName = adapter.items[i].fileName
                                    val owner = fileCallback.activity
                                    // The downloaded file and its continue file, both named by
                                    // fileName, are removed before the media-store entry is
                                    // handled.
                                    owner.deleteDownloadedFile(fileName)
                                    val file = File(owner.getContinueDirPath(fileName))
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                }
                                val item = adapter.items[i]
                                val context = item.context
                                // On API 30 and later the file is deleted through the content
                                // resolver, using a URI looked up from DownloadList. If the app
                                // may not delete it, the RecoverableSecurityException supplies a
                                // system prompt that is started with request code 200, and the
                                // item is still removed from the list.
                                if (Build.VERSION.SDK_INT >= 30) {
                                    try {
                                        var list = DownloadList.instance
                                        if (list == null) {
                                            list = DownloadList()
                                            DownloadList.instance = list
                                        }
                                        val uri = Uri.parse(list.findFileUri(item.fileName, false))
                                        if (uri != Uri.parse("")) {
                                            (context as Activity).contentResolver.delete(uri, null, null)
                                        }
                                    } catch (e: RecoverableSecurityException) {
                                        val intentSender = e.userAction.actionIntent.intentSender
                                        ActivityCompat.startIntentSenderForResult(
                                            context as Activity, intentSender, 200, null, 0, 0, 0, null
                                        )
                                    }
                                } else {
                                    // Below API 30 the file is deleted directly from the item's
                                    // cacheDir.
                                    val file = File(item.cacheDir, item.fileName)
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                }
                                // A cached copy named by fileIdx in the context's cache directory
                                // is deleted for every deleted item, whatever the API level.
                                val cacheFile = File(context.cacheDir.absolutePath, item.fileIdx)
                                if (cacheFile.exists()) {
                                    cacheFile.delete()
                                }
                            }
                        }
                        // Every ready item that was not skipped above ends up removed here,
                        // whether or not any files were deleted for it.
                        adapter.items.removeAt(i)
                    }
                }
                // The ready flags of the items that were kept are cleared, so the next batch
                // starts with nothing selected.
                for (i in adapter.items.indices) adapter.items[i].ready = false
                // The list that was edited is saved with the matching call: savePlaylist for mode
                // 2, saveList for modes 0 and 1. The DownloadList instance is created first if it
                // does not exist yet.
                if (adapter.viewMode == 2) {
                    if (DownloadList.instance == null) {
                        DownloadList.instance = DownloadList()
                    }
                    DownloadList.savePlaylist(adapter.items)
                } else {
                    if (DownloadList.instance == null) {
                        DownloadList.instance = DownloadList()
                    }
                    DownloadList.saveList(adapter.items)
                }
                (adapter.context as Activity).runOnUiThread(AdapterTask(adapter, 5))
                // After items are removed, the player re-syncs its play index and the storage
                // figures are refreshed.
                activity.playerView.syncPlayIndex()
                activity.updateStorageInfo()
            }
            21 -> {
                val adapter = activity.listAdapter
                val items = activity.itemList
                // In edit mode this branch selects every item that passes the adapter's filter.
                // Outside edit mode it plays the items that are already selected.
                if (adapter.editMode) {
                    if (adapter.viewMode == 2) {
                        val pl = activity.playerView.m_playList
                        for (i in pl.indices.reversed()) {
                            // "전체" selects every entry, "만화/도서" selects two categories, "기타"
                            // selects only category "성인", and any other filter value must equal
                            // the category exactly.
                            when (adapter.filterType) {
                                "전체" -> pl[i].ready = true
                                "만화/도서" -> if (pl[i].category == "만화" || pl[i].category == "도서") pl[i].ready = true
                                "기타" -> if (pl[i].category == "성인") pl[i].ready = true
                                else -> if (adapter.filterType == pl[i].category) pl[i].ready = true
                            }
                        }
                        activity.runOnUiThread(MainUiTask(activity, 4))
                    } else {
                        for (i in items.indices.reversed()) {
                            // View mode 0 targets items whose status is not 4, and every other
                            // mode targets items whose status is 4. For example, in mode 1 an item
                            // with status 2 is never selected.
                            val isTarget = if (adapter.viewMode == 0) items[i].status != 4 else items[i].status == 4
                            if (isTarget) {
                                when (adapter.filterType) {
                                    "전체" -> items[i].ready = true
                                    "만화/도서" -> if (items[i].category == "만화" || items[i].category == "도서") items[i].ready = true
                                    "기타" -> if (items[i].category == "성인") items[i].ready = true
                                    else -> if (adapter.filterType == items[i].category) items[i].ready = true
                                }
                            }
                        }
                        activity.runOnUiThread(MainUiTask(activity, 5))
                    }
                } else {
                    var firstItem = ""
                    // Ready items are appended to the playlist in list order, and the fileIdx of
                    // the first one is kept so playback starts there.
                    for (i in items.indices) {
                        if (items[i].ready) {
                            if (firstItem.isEmpty()) firstItem = items[i].fileIdx
                            activity.playerView.addToPlayList(items[i])
                        }
                    }
                    val idx = activity.playerView.findIndexByFileIdx(firstItem)
                    activity.playerView.playAt(idx)
                    activity.playerView.visibility = View.VISIBLE
                    activity.playerView.m_orien.enable()
                    // The ready flags are cleared only after the playlist has been built, and the
                    // grown playlist is then saved.
                    for (i in items.indices) items[i].ready = false
                    activity.runOnUiThread(MainUiTask(activity, 6))
                    if (DownloadList.instance == null) {
                        DownloadList.instance = DownloadList()
                    }
                    DownloadList.savePlaylist(activity.playerView.m_playList)
                }
            }
            else -> {
                val adapter = activity.listAdapter
                if (adapter.viewMode == 2) {
                    val pl = activity.playerView.m_playList
                    // The flags are cleared on whichever list the current view mode shows: the
                    // playlist in mode 2, itemList otherwise.
                    for (i in pl.indices.reversed()) pl[i].ready = false
                } else {
                    val items = activity.itemList
                    for (i in items.indices.reversed()) items[i].ready = false
                }
                activity.runOnUiThread(MainUiTask(activity, 8))
            }
        }
    }
}
