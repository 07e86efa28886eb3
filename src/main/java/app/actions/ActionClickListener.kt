package app.actions

import android.app.Activity
import android.app.RecoverableSecurityException
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import com.google.android.gms.internal.measurement.d1_2
import com.dalroza.aosdown.MainActivity
import comic.AdapterTask
import comic.ComicFile
import java.io.File
import org.json.JSONArray
import tasks.ActivityTask

/**
 * Click handler shared by many buttons of MainActivity; actionId picks the behaviour, and any id
 * not matched below clears the selection flags of the current list.
 */
class ActionClickListener(
    val activity: MainActivity,
    val actionId: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionId) {
            0 -> { activity.messageView.visibility = View.GONE }
            1 -> { activity.messageView.visibility = View.GONE }
            2 -> { activity.messageView.visibility = View.GONE }
            3 -> { activity.loadComicFolderDefault(8) }
            4 -> {
                activity.loadComicDirectory(activity.pathHelper.currentDirPath(), true)
                activity.messageComicView.visibility = View.GONE
                activity.m_btn_comic_ms_cancel_continue.visibility = View.GONE
                activity.m_btn_comic_ms_continue.visibility = View.GONE
            }
            5 -> {
                val title = activity.getCurrentComicTitlePath()
                val pos = activity.m_comicFolderList.indexOf(title)
                activity.messageComicView.visibility = View.GONE
                // On the last page the dialog continues to the next chapter (pos + 1). On any
                // other page it goes to the previous one (pos - 1).
                if (activity.comicViewPager.currentItem == activity.m_adapterComicView.pageCount() - 1) {
                    // last page -> open next chapter
                    val nextPath: String = activity.m_comicFolderList[pos + 1]
                    activity.openComicEntry(true, nextPath)
                    val nextTitle = ComicFile.baseName(nextPath)
                    activity.loadComicFolderDefault(0, activity.buildComicTitlePath(nextTitle))
                    activity.comicListView.visibility = View.GONE
                } else {
                    // otherwise -> open previous chapter
                    val prevPath: String = activity.m_comicFolderList[pos - 1]
                    activity.openComicEntry(true, prevPath)
                    val prevTitle = ComicFile.baseName(prevPath)
                    activity.loadComicFolderDefault(0, activity.buildComicTitlePath(prevTitle))
                    activity.comicListView.visibility = View.GONE
                }
            }
            6 -> {
                activity.messageComicView.visibility = View.GONE
                activity.m_btn_comic_ms_continue.visibility = View.GONE
                activity.m_btn_comic_ms_cancel_continue.visibility = View.GONE

                val continueFile = File(activity.getContinueFilePath())
                // Only the first JSON object of the continue file is used. It supplies path, page,
                // divide and revert.
                val arr = JSONArray(d1_2.K(continueFile))
                val obj = arr.getJSONObject(0)
                val comicName = obj.getString("path")
                val page = obj.getInt("page")
                val divide = obj.getBoolean("divide")
                val revert = obj.getBoolean("revert")

                activity.loadComicDirectory(comicName, false)
                // revert true leaves the pager unmirrored (scaleX 1); false mirrors it
                // horizontally (-1).
                activity.comicViewPager.scaleX = if (revert) 1.0f else -1.0f
                activity.flipComicView(false)
                // pageDoubled is set to the inverse of divide before toggleDoublePage runs for
                // this comic.
                activity.pageDoubled = !divide
                activity.toggleDoublePage(comicName, true)
                // The page is set last, after the directory load and the double-page setup, so the
                // saved index applies to the final page layout. false jumps without a scroll
                // animation.
                activity.comicViewPager.setCurrentItem(page, false)
                activity.comicListView.visibility = View.GONE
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
                // Started after the new value is set, on its own thread rather than the UI thread.
                Thread(ActivityTask(activity, 1)).start()
            }
            10 -> {
                activity.runOnUiThread(MainUiTask(activity, 14))
            }
            11 -> {
                activity.comicListView.visibility = View.GONE
                activity.comicFileView.visibility = View.VISIBLE
            }
            12 -> {
                activity.comicListView.visibility = View.GONE
            }
            13 -> {
                activity.comicFileView.visibility = View.GONE
            }
            14 -> {
                activity.messageComicView.visibility = View.GONE
            }
            15 -> {
                activity.m_adapterListView.mode = 0
                activity.m_adapterListView.items = activity.m_itemList
                activity.m_adapterListView.refresh()
                activity.showDownloadView(true)
            }
            16 -> {
                activity.m_adapterListView.mode = 1
                activity.m_adapterListView.items = activity.m_itemList
                activity.m_adapterListView.refresh()
                activity.showDownloadView(true)
            }
            17 -> {
                activity.m_adapterListView.mode = 2
                activity.m_adapterListView.items = activity.playerView.m_playList
                activity.m_adapterListView.refresh()
                activity.showDownloadView(true)
            }
            18 -> {
                activity.webView.visibility = View.VISIBLE
                activity.m_downSaveView.visibility = View.GONE
            }
            19 -> {
                // Passes true when the button currently shows the "편집" label, so the same button
                // switches edit mode on and off.
                activity.setEditMode(activity.m_btn_savelist_edit.text == "편집")
            }
            20 -> {
                val adapter = activity.m_adapterListView
                // Walks the items from the end, because items.removeAt(i) further down would shift
                // every later index and make a forward loop skip entries.
                loop@ for (i in adapter.items.size - 1 downTo 0) {
                    if (adapter.items[i].ready) {
                        val callback = adapter.callback
                        if (callback != null) {
                            val fileIdx = adapter.items[i].fileIdx
                            val owner = callback.activity
                            // items that are currently playing are kept
                            if (owner.playerView.isShown) {
                                val last = owner.playerView.m_playList.size - 1
                                for (j in 0..last) {
                                    if (owner.playerView.m_playList[j].playing &&
                                        owner.playerView.m_playList[j].fileIdx == fileIdx
                                    ) {
                                        // Skips the whole item. It stays in the list, and its
                                        // ready flag is cleared after the loop like the other
                                        // remaining items.
                                        continue@loop
                                    }
                                }
                            }
                        }
                        // Items with status 3 only leave the list. Their playlist entries,
                        // download, files and cache are left alone.
                        if (adapter.items[i].status != 3) {
                            // Mode 2 shows the playlist itself, so removing a row there only drops
                            // the playlist entry; files are deleted only when removing from the
                            // download lists (modes 0 and 1).
                            if (adapter.mode != 2) {
                                val playCallback = adapter.callback
                                if (playCallback != null) {
                                    val fileIdx = adapter.items[i].fileIdx
                                    val owner = playCallback.activity
                                    // Walks backwards for the same reason as the outer loop:
                                    // removeAt(j) must not shift entries still to be checked.
                                    // Every playlist entry with this fileIdx is dropped.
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
                                val fileCallback = adapter.callback
                                if (fileCallback != null) {
                                    val fileName = adapter.items[i].fileName
                                    val owner = fileCallback.activity
                                    // The download is cancelled before its file is deleted, so
                                    // nothing is still writing to the file when it goes.
                                    owner.cancelDownload(fileName)
                                    val file = File(owner.getDownloadFilePath(fileName))
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                }
                                val item = adapter.items[i]
                                val context = item.context
                                // From API 30 on, the stored copy is removed through the content
                                // resolver by its media Uri instead of as a plain file.
                                if (Build.VERSION.SDK_INT >= 30) {
                                    try {
                                        var list = DownloadList.instance
                                        if (list == null) {
                                            list = DownloadList()
                                            DownloadList.instance = list
                                        }
                                        val uri = Uri.parse(list.findMediaUri(item.fileName, false))
                                        // An empty string from findMediaUri means no media entry
                                        // was found; only a real Uri is passed to delete.
                                        if (uri != Uri.parse("")) {
                                            (context as Activity).contentResolver.delete(uri, null, null)
                                        }
                                    } catch (e: RecoverableSecurityException) {
                                        // Deleting media this app does not own throws
                                        // RecoverableSecurityException. The system's consent
                                        // prompt is then shown, with request code 200 identifying
                                        // the result. The item is still removed from the list
                                        // below either way.
                                        val intentSender = e.userAction.actionIntent.intentSender
                                        ActivityCompat.startIntentSenderForResult(
                                            context as Activity, intentSender, 200, null, 0, 0, 0, null
                                        )
                                    }
                                } else {
                                    val file = File(item.dirPath, item.fileName)
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                }
                                val cacheFile = File(context.cacheDir.absolutePath, item.fileIdx)
                                if (cacheFile.exists()) {
                                    cacheFile.delete()
                                }
                            }
                            adapter.items.removeAt(i)
                        }
                    }
                }
                // Clears the selection on whatever survived, including playing items that were
                // skipped.
                for (i in adapter.items.indices) adapter.items[i].ready = false
                // The list is saved to the store matching the mode it came from: the playlist for
                // mode 2, the download list otherwise.
                if (adapter.mode == 2) {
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
                // The playlist may have lost entries above, so the player's current index is
                // resynced after the list changes.
                activity.playerView.syncPlayIndex()
                activity.updateStorageInfo()
            }
            21 -> {
                val adapter = activity.m_adapterListView
                val items = activity.m_itemList
                // With select-all on, this marks the items matching the filter. Otherwise the
                // items already marked are added to the player and played.
                if (adapter.selectAll) {
                    if (adapter.mode == 2) {
                        val pl = activity.playerView.m_playList
                        for (i in pl.indices.reversed()) {
                            // "전체" selects everything, "만화/도서" matches either of those two
                            // categories, and "기타" matches the "성인" category. Any other filter
                            // must equal the category exactly.
                            when (adapter.filter) {
                                "전체" -> pl[i].ready = true
                                "만화/도서" -> if (pl[i].category == "만화" || pl[i].category == "도서") pl[i].ready = true
                                "기타" -> if (pl[i].category == "성인") pl[i].ready = true
                                else -> if (adapter.filter == pl[i].category) pl[i].ready = true
                            }
                        }
                        activity.runOnUiThread(MainUiTask(activity, 4))
                    } else {
                        for (i in items.indices.reversed()) {
                            // Mode 0 selects items whose status is not 4; mode 1 selects only
                            // status 4 items.
                            val isTarget = if (adapter.mode == 0) items[i].status != 4 else items[i].status == 4
                            if (isTarget) {
                                when (adapter.filter) {
                                    "전체" -> items[i].ready = true
                                    "만화/도서" -> if (items[i].category == "만화" || items[i].category == "도서") items[i].ready = true
                                    "기타" -> if (items[i].category == "성인") items[i].ready = true
                                    else -> if (adapter.filter == items[i].category) items[i].ready = true
                                }
                            }
                        }
                        activity.runOnUiThread(MainUiTask(activity, 5))
                    }
                } else {
                    var firstItem = ""
                    for (i in items.indices) {
                        if (items[i].ready) {
                            // The first marked item, in list order, becomes the one that starts
                            // playing once all marked items are added.
                            if (firstItem.isEmpty()) firstItem = items[i].fileIdx
                            activity.playerView.addToPlayList(items[i])
                        }
                    }
                    // If nothing was marked, firstItem is still empty, and that empty value is
                    // what gets looked up here.
                    val idx = activity.playerView.findIndexByFileIdx(firstItem)
                    activity.playerView.playAt(idx)
                    activity.playerView.visibility = View.VISIBLE
                    activity.playerView.orientationListener.enable()
                    // The selection is cleared only after the items have been queued, because the
                    // loop above reads the ready flags.
                    for (i in items.indices) items[i].ready = false
                    activity.runOnUiThread(MainUiTask(activity, 6))
                    if (DownloadList.instance == null) {
                        DownloadList.instance = DownloadList()
                    }
                    // The playlist is saved right after adding, so the new entries are stored as
                    // soon as they are queued.
                    DownloadList.savePlaylist(activity.playerView.m_playList)
                }
            }
            else -> {
                val adapter = activity.m_adapterListView
                if (adapter.mode == 2) {
                    val pl = activity.playerView.m_playList
                    // Clears the flags in the list that matches the adapter's mode, the playlist
                    // for mode 2 and the item list otherwise, then refreshes through MainUiTask 8.
                    for (i in pl.indices.reversed()) pl[i].ready = false
                } else {
                    val items = activity.m_itemList
                    for (i in items.indices.reversed()) items[i].ready = false
                }
                activity.runOnUiThread(MainUiTask(activity, 8))
            }
        }
    }
}
