/*
 * Hosts an ExoPlayer inside a StyledPlayerView, adds its own inflated control and info layouts,
 * and plays entries of a shared `DownloadTask` playlist. `playAt` picks an entry and resolves a
 * source. A local file is passed in a `Ref` to `VideoSourceRunnable` on the UI thread; a stream
 * goes through a mobile-data confirm dialog or a `StreamLoaderThread`. `setVideoSrc` prepares and
 * starts the player and begins a one-second seek-bar loop on `m_timer`. The class also handles
 * fullscreen and PiP layout, volume, brightness and the info overlay. `m_playList`, `m_playIdx`
 * and the public flags are state shared with the helper listeners and runnables. `m_playIdx` must
 * point at a valid entry before `setFullscreen` or `checkPlaybackProgress` runs.
 */
package com.dalroza.aosdown.Player

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import androidx.recyclerview.widget.ItemTouchHelper
import app.actions.DialogClickListener
import app.actions.DownloadList
import app.actions.ResultHolder
import app.actions.SystemBarsHelper
import app.actions.MainUiTask
import app.actions.MessageRunner
import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.Log
import android.util.Rational
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalroza.aosdown.MainActivity
import com.dalroza.aosdown.R
import com.dalroza.aosdown.Util.QImageButton
import app.device.DeviceHelper
import device.OrientationHelper
import app.download.DownloadTask
import app.download.ItemTouchCallback
import gesture.GestureHandler
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import app.player.InfoAnimationListener
import app.player.PlaylistListener
import app.player.PlayerBridge
import app.player.PlayerControlClickListener
import app.player.PlayerEventListener
import app.player.PlayerGestureDetector
import app.player.PlayerStateRunnable
import app.player.PlayerUiRunnable
import app.player.ItemListener
import app.player.PlaylistAdapter
import player.PlaylistAnimationListener
import app.player.SeekBarChangeListener
import app.player.StreamDialogClickListener
import app.player.StreamLoaderThread
import app.player.TaskMessageHandler
import app.player.VideoSourceRunnable
import app.player.ViewTouchListener
import java.io.File

/**
 * The context passed in must be an `Activity`, because `init` casts it to assign `activity` and to
 * inflate the control layouts.
 */
class QPlayerView(ctx: Context, set: AttributeSet?)
    : FrameLayout(ctx, set, 0, 0) {
    /**
     * `setFullscreen`, `playNext`, `pause`, `play` and `updatePipPlayState` cast this listener to
     * `DownloadList` to reach its activity, so it has to be that type when set.
     */
    var m_playerViewListener: ItemListener? = null
    /**
     * Index into `m_playList`, -1 until `playAt` sets it. `stopPlayback` checks for -1, but
     * `setFullscreen` and `checkPlaybackProgress` index with it directly.
     */
    var m_playIdx = -1
    private var curPosition: Long = 0
    /**
     * One builder kept for the view's lifetime; `enterPip` sets its aspect ratio again on every
     * entry.
     */
    val mPictureInPictureParamsBuilder = PictureInPictureParams.Builder()
    @JvmField
    val activity: Activity
    @JvmField
    var locked = false
    @JvmField
    var userSeeking = false
    lateinit var m_btnLock: QImageButton
    lateinit var m_btnUnLock: QImageButton
    @JvmField
    var m_orien: OrientationHelper
    private lateinit var m_AudioManager: AudioManager
    /**
     * Holds 15 only until `init` replaces it with the music stream's real maximum.
     */
    var maxVolume = 15
        private set
    lateinit var m_exoPlayerView: StyledPlayerView
    lateinit var m_player: ExoPlayer
    /**
     * The same list object is handed to `PlaylistAdapter` in `init`, so it is cleared and refilled
     * in place rather than reassigned.
     */
    var m_playList: ArrayList<DownloadTask> = ArrayList()
    val m_onPlayerListCallback: PlaylistListener = PlayerBridge(this)
    lateinit var m_default_controller: FrameLayout
    private lateinit var m_info_controller: LinearLayout
    lateinit var m_seekBar: SeekBar
    private lateinit var m_duration: TextView
    private lateinit var m_curDuration: TextView
    private lateinit var m_playerMiddleLayout: LinearLayout
    private lateinit var m_infoTextView: TextView
    lateinit var m_titleView: TextView
    lateinit var m_btnClose: QImageButton
    lateinit var m_btnPlay: QImageButton
    lateinit var m_btnSeekFastFoward: QImageButton
    lateinit var m_btnSeekReWind: QImageButton
    lateinit var m_btnOrien: QImageButton
    lateinit var m_btnPip: QImageButton
    lateinit var m_btnPrev: QImageButton
    lateinit var m_btnNext: QImageButton
    lateinit var m_btnMute: QImageButton
    lateinit var m_btnViewMode: QImageButton
    lateinit var m_btn_player_list: QImageButton
    lateinit var m_btn_playerlist_edit: Button
    private lateinit var m_btn_playerlist_del: Button
    private lateinit var m_playlistView: RecyclerView
    private lateinit var m_layout_playerlist_del: LinearLayout
    private lateinit var m_list_controller: LinearLayout
    lateinit var m_playlistAdapter: PlaylistAdapter
    private lateinit var m_btnClickListener: PlayerControlClickListener
    /**
     * Message code for the repeating one-second position update posted by `scheduleSeekUpdate`.
     */
    val SEND_SEEK = 1
    /**
     * Message code that `timerTick` reposts 3000 ms ahead on every call.
     */
    val HIDE_CONTROL = 2
    /**
     * Pending seek offset in milliseconds. `timerTick` adds it to the current position when
     * `seekPending` is set, and `seekTo` resets it to 0.
     */
    var m_curSeek: Long = 0
    var m_gestureDetector: PlayerGestureDetector? = null
    @JvmField
    val m_timer = TaskMessageHandler(this, Looper.getMainLooper(), 0)

    /**
     * A window brightness below 0 means the window does not override it and maps to 50; otherwise
     * the 0..1 value is scaled, e.g. 0.42f gives 42. Any failure returns 0, which `setBright`
     * treats as "leave unchanged".
     */
    fun getCurrentBright(): Int {
        return try {
            val screenBrightness = activity.window.attributes.screenBrightness
            if (screenBrightness < 0) 50 else (screenBrightness * 100f).toInt()
        } catch (e: Exception) {
            0
        }
    }
    var animating = false
    @JvmField
    var durationPending = false
    @JvmField
    var seekPending = false
    @JvmField
    var seekDismissed = false
    var fullscreen = false
    private var reverseLandscape = false
    @JvmField
    var switching = false
    @JvmField
    var infoLocked = false
    var m_isPipmode = false
    @JvmField
    var touchStartX = 0
    @JvmField
    var touchStartY = 0
    @JvmField
    var volumeChanging = false
    @JvmField
    var brightChanging = false
    @JvmField
    var seekChanging = false
    var muted = false
    @JvmField
    var startVolume = 0
    @JvmField
    var startBright = 0

    /**
     * Refreshes the duration cap and the seek bar, then reposts itself one second later. For
     * example, a position of 75300 ms sets progress 75. If the first block throws, it returns
     * before reposting, so the loop stops until something calls it again.
     */
    fun scheduleSeekUpdate() {
        val msg = SEND_SEEK
        try {
            checkPlaybackProgress()
            if (m_player.isPlaying && !userSeeking) {
                setSeek((m_player.currentPosition / 1000).toInt())
            }
        } catch (e: Exception) {
            return
        }
        try {
            // Removing any queued `SEND_SEEK` first keeps a single pending tick, even when this is
            // called again from `setVideoSrc`.
            m_timer.removeMessages(msg)
            val message = m_timer.obtainMessage(msg)
            m_timer.sendMessageDelayed(message, 1000)
        } catch (e: Exception) {
        }
    }

    /**
     * The seek bar maximum is always updated; the label changes only when `decoded` is true. For
     * example, 3725 seconds gives 3725/3600=1, 125/60=2, 5, shown as "01:02:05".
     */
    fun setDurationText(i: Int, decoded: Boolean) {
        m_seekBar.max = i
        val text = String.format("%02d:%02d:%02d", i / 3600, i % 3600 / 60, i % 3600 % 60)
        if (decoded) {
            m_duration.text = text
        }
    }

    /**
     * Takes whole seconds. The seconds part of a negative value is shown as 0, while hours and
     * minutes are formatted as computed.
     */
    fun setSeek(i: Int) {
        m_seekBar.progress = i
        val seconds = i % 3600 % 60
        m_curDuration.text = String.format("%02d:%02d:%02d", i / 3600, i % 3600 / 60, if (seconds <= 0) 0 else seconds)
    }

    /**
     * `position` is in seconds and is capped at the seek bar maximum, which may be the
     * partial-download cap. It is converted to milliseconds for ExoPlayer within the current media
     * item.
     */
    fun seekTo(position: Long) {
        var newPosition = position
        try {
            // no seeking while buffering
            if (m_player.playbackState == 2) {
                return
            }
            if (newPosition > m_seekBar.max) newPosition = m_seekBar.max.toLong()
            m_curSeek = 0
            setSeek(newPosition.toInt())
            m_player.seekTo(m_player.currentMediaItemIndex, newPosition * 1000)
        } catch (e: Exception) {
        }
    }

    fun showControls(show: Boolean, withDelay: Boolean) {
        if (locked) {
            m_btnLock.visibility = if (show) VISIBLE else GONE
            return
        }
        // With a delay the visibility change is posted 250 ms later; without one it is applied here.
        if (withDelay) {
            val handler = Handler(Looper.getMainLooper())
            val runnable = PlayerStateRunnable(this, show, 0)
            handler.postDelayed(runnable, 250)
        }
        // Any open playlist panel is slid closed whenever the controls are shown or hidden without
        // the lock.
        if (m_list_controller.isShown) {
            animatePlayList(false)
        }
        if (!withDelay) PlayerStateRunnable(this, show, 0).run()
    }

    /**
     * For a file that is only partly downloaded, the seekable length is cut to 95% of the
     * downloaded share. For example, a duration of 600000 ms with 50 MB of 100 MB is
     * 600000*52428800/104857600 = 300000, /1000 = 300, *0.95 = 285 s, and playback pauses once the
     * current time passes 285 s. The long divisions happen before the float multiply. A total size
     * of 0 throws, and the exception is swallowed, leaving the bar as it was.
     */
    fun checkPlaybackProgress() {
        try {
            if (!durationPending) {
                val playerchk = m_playList[m_playIdx].status
                val reallen = m_playList[m_playIdx].downloadedSize
                // a partially downloaded file only allows seeking within 95% of the downloaded share
                if (playerchk != 4 && reallen != 0L) {
                    m_playList[m_playIdx].checkExistingFile()
                    val duration: Long = m_playList[m_playIdx].totalSize
                    val progress = m_player.duration * reallen / duration / 1000 * 0.95f
                    if (m_player.duration >= 0) {
                        setDurationText(progress.toInt(), true)
                    }
                    if (m_player.duration >= 0 && progress < getCurrentTime() / 1000) {
                        pause()
                    }
                    return
                }
            }
            // A negative player duration means it is not yet known; the maximum is still set, but
            // the label is left unchanged.
            if (m_player.duration < 0) {
                setDurationText((m_player.duration / 1000).toInt(), false)
            } else {
                setDurationText((m_player.duration / 1000).toInt(), true)
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Always reports the event as consumed, whether or not a gesture detector is set.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val gestureDetector = m_gestureDetector
        gestureDetector?.onTouchEvent(event!!)
        return true
    } //관여안함.ontouchevent지정만

    fun setFullscreen(full: Boolean, reverseLandscape: Boolean) {
        val view = m_btnViewMode
        val view1 = m_btn_player_list
        val view2 = m_btnPip


        this.reverseLandscape = reverseLandscape
        fullscreen = full

        // Mode 0 when the video is wider than tall. Square or zero-sized dimensions count as mode
        // 1 and force a portrait request.
        val portmode = if (m_playList[m_playIdx].width.toInt() > m_playList[m_playIdx].height.toInt()) 0 else 1

        // PiP is offered only when both video dimensions are known (non-zero).
        if (m_playList[m_playIdx].width.toInt() != 0 && m_playList[m_playIdx].height.toInt() != 0) {
            view2.visibility = VISIBLE
        } else {
            view2.visibility = GONE
        }
        val listener = m_playerViewListener
        if (listener != null) {
            val mainActivity = (listener as DownloadList).activity
            val layoutParams = mainActivity.playerView.layoutParams
            if (full) {
                mainActivity.webView.visibility = GONE
                layoutParams.width = -1
                layoutParams.height = -1
                // Portrait videos request one fixed orientation. Landscape videos choose by the
                // orientation helper's current value and then by the `reverseLandscape` flag.
                if (portmode != 0) {
                    mainActivity.requestedOrientation = 1
                } else {
                    mainActivity.requestedOrientation =
                        if (mainActivity.playerView.m_orien.orientation == 0) 6 else if (reverseLandscape) 8 else 0
                }
                val contentView: View = mainActivity.findViewById(android.R.id.content)
                // Zeroing the top and bottom padding and consuming the insets lets the content run
                // under the hidden system bars.
                ViewCompat.setOnApplyWindowInsetsListener(contentView) { view, windowInsets ->
                    view.setPadding(view.paddingLeft, 0, view.paddingRight, 0)
                    WindowInsetsCompat.CONSUMED
                }
                // API 30 and above hide both bars through the insets controller. Older versions
                // set a fixed legacy flag value on the decor view instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val insetsController = mainActivity.window.insetsController
                    if (insetsController != null) {
                        insetsController.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                        SystemBarsHelper.setTransientBarsBySwipe(insetsController)
                    }
                } else {
                    mainActivity.decorView.systemUiVisibility = 5894
                }
            } else if (!mainActivity.playerView.m_isPipmode) {
                mainActivity.webView.visibility = VISIBLE
                layoutParams.width = -1
                var deviceHelper = DeviceHelper.instance
                if (deviceHelper == null) {
                    deviceHelper = DeviceHelper()
                    DeviceHelper.instance = deviceHelper
                }
                layoutParams.height = deviceHelper.defaultWidth * 9 / 16
                mainActivity.requestedOrientation = 1
                mainActivity.showSystemBars()
                mainActivity.runOnUiThread(MainUiTask(mainActivity, 28))
            }
        }
        // The playlist and view-mode buttons exist only in fullscreen; leaving it also closes the
        // playlist panel.
        if (full) {
            view1.visibility = VISIBLE
            view.visibility = VISIBLE
        } else {
            view1.visibility = GONE
            view.visibility = GONE
            if (m_list_controller.isShown) {
                animatePlayList(false)
            }
        }
    }

    /**
     * Switching the adapter's mode requires a full rebind. Leaving edit mode persists the possibly
     * reordered or pruned list before hiding the delete bar.
     */
    fun setEditMode(editMode: Boolean) {
        val adapter = m_playlistAdapter
        adapter.editMode = editMode
        adapter.notifyDataSetChanged()
        if (editMode) {
            // The edit button shows a done label while editing and an edit label otherwise.
            m_btn_playerlist_edit.text = "완료"
            m_layout_playerlist_del.visibility = VISIBLE
        } else {
            m_btn_playerlist_edit.text = "편집"
            if (DownloadList.instance == null) DownloadList.instance = DownloadList()
            DownloadList.savePlaylist(m_playList)
            m_layout_playerlist_del.visibility = GONE
        }
        // Clears `ready` on every entry from 0 to size-1; an empty list skips the loop.
        if (m_playList.size - 1 >= 0) for (i in 0 until m_playList.size - 1 + 1) m_playList[i].ready = false
        val mainActivity = context as Activity
        mainActivity.runOnUiThread(PlayerUiRunnable(this, 0))
    }

    /**
     * `animating` blocks overlapping slides and stays true until something resets it. The panel is
     * made visible or gone before the 300 ms slide between the device width and 0 starts.
     */
    fun animatePlayList(open: Boolean) {
        if (animating) return
        animating = true
        var deviceHelper = DeviceHelper.instance
        if (deviceHelper == null) {
            deviceHelper = DeviceHelper()
            DeviceHelper.instance = deviceHelper
        }
        val width = deviceHelper.defaultWidth.toFloat()
        val fromXValue = if (open) width else 0f
        val toXValue = if (open) 0f else width
        m_list_controller.visibility = if (open) VISIBLE else GONE
        val translateAnimation: Animation = TranslateAnimation(fromXValue, toXValue, 0f, 0f)
        translateAnimation.setAnimationListener(PlaylistAnimationListener(open, this))
        translateAnimation.duration = 300
        m_list_controller.startAnimation(translateAnimation)
    }
    /**
     * Fades the info text out over one second. The text shows the current time as minutes and
     * seconds, e.g. 125000 ms gives "02:05". Minutes are not wrapped at 60, so 3725000 ms gives
     * "62:05".
     */
    fun setDoubletabAnimation(forward: Boolean) {
        val animation: Animation = AlphaAnimation(1f, 0f)
        animation.duration = 1000
        animation.setAnimationListener(InfoAnimationListener(this))
        val curtime = getCurrentTime()
        if (forward) {
            setInfoText(String.format("  %02d:%02d  \n  [ + 00:10 ]  \n", curtime / 1000 / 60, curtime / 1000 % 60))
        } else {
            setInfoText(String.format("  %02d:%02d  \n  [ - 00:10 ]  \n", curtime / 1000 / 60, curtime / 1000 % 60))
        }
        m_infoTextView.startAnimation(animation)
    }
    /**
     * With a newline, the first line is set plainly and the second is appended in an absolute
     * pixel size. That size is 55 × (densityDpi/160) divided by 4 or 6 depending on
     * `deviceHelper.flag`. For example, 480 dpi gives a scale of 3.0, so 41.25 becomes 41 px or
     * 27.5 becomes 27 px.
     */
    fun setInfoText(text: String) {
        try {
            if (locked) return
            val ret: Array<String>
            val frag = text.contains("\n")
            if(frag)
            {
                ret = text.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val ssb = SpannableStringBuilder(ret[1]) //원본
                var deviceHelper = DeviceHelper.instance
                if (deviceHelper == null) {
                    deviceHelper = DeviceHelper()
                    DeviceHelper.instance = deviceHelper
                }
                val fontScale = deviceHelper.context.resources.displayMetrics.densityDpi / 160f
                val pixelFont = if (deviceHelper.flag) {
                    55 * fontScale / 4f
                } else {
                    55 * fontScale / 6f
                }
                ssb.setSpan(AbsoluteSizeSpan(pixelFont.toInt()), 0, ret[1].length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                m_infoTextView.text = ret[0]
                m_infoTextView.append("\n")
                m_infoTextView.append(ssb)
            }
            else
            {
                m_infoTextView.text = text
            }
            // An empty text brings back the middle control row, and any text hides it, so clearing
            // the info also restores the controls.
            if (text.isEmpty()) {
                m_playerMiddleLayout.visibility = VISIBLE
            } else {
                m_playerMiddleLayout.visibility = GONE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns false when `index` is past the end, which is how `playNext` stops after the last
     * entry. It returns true only in the not-logged-in branch. The `cancelled` flag marks the
     * single entry now playing, and `syncPlayIndex` later reads it back.
     */
    fun playAt(index: Int): Boolean {
        if (index > m_playList.size - 1) return false
        stopPlayback()
        m_playIdx = index
        switching = true
        // Every entry is cleared first so that exactly the chosen entry carries the flag
        // afterwards.
        if(m_playList.size - 1 >= 0) for (i in 0 until m_playList.size - 1 + 1) m_playList[i].cancelled = false
        m_playList[m_playIdx].cancelled = true
        val mainActivity = activity
        val job = PlayerUiRunnable(this, 1)
        mainActivity.runOnUiThread(job)
        val newitem = m_playList[m_playIdx]
        newitem.checkExistingFile()
        val source = Ref.ObjectRef<String>()
        source.element = ""
        durationPending = false
        // Any downloaded bytes mean the entry plays from local storage. API 30 and above look the
        // file up through `DownloadList.findFileUri`; older versions build a path under
        // `cacheDir`.
        if (newitem.downloadedSize > 0){
            val newpath: String
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                var downloadList = DownloadList.instance
                if (downloadList == null) {
                    downloadList = DownloadList()
                    DownloadList.instance = downloadList
                }
                newpath = downloadList.findFileUri(newitem.fileName, false)
            } else {
                newpath = newitem.cacheDir +  "/" + newitem.fileName
            }
            source.element = newpath
            mainActivity.runOnUiThread(VideoSourceRunnable(this, source, 0))
        }
        else {
            if (DeviceHelper.instance == null) DeviceHelper.instance = DeviceHelper()
            // Without `flagI` the entry is skipped, and only while the view is shown. This can
            // chain through the rest of the list, showing a toast for each entry, until an index
            // runs past the end.
            if(!DeviceHelper.instance!!.flagI)
            {
                DeviceHelper.instance!!.showToast("로그인 후 이용해주세요.")
                if (isShown) playNext()
                return true
            }
            else {
                // An expired entry with nothing downloaded is skipped to the next one.
                if (newitem.downloadedSize <= 0 && newitem.expiryState != 0) {
                    DeviceHelper.instance!!.showToast("만료된 콘텐츠 입니다.6")
                    playNext()
                    return false
                } else if (DeviceHelper.instance!!.flagJ && !DeviceHelper.instance!!.flagG && DeviceHelper.instance!!.getNetworkType() != 1) {
                    val ok =
                        StreamDialogClickListener(this, newitem, source)
                    val cancel =
                        DialogClickListener(this, 1)
                    DeviceHelper.instance!!.showConfirmDialog(
                        "이동통신망 사용 알림",
                        "무선랜(WiFi)에 연결되지 않았습니다.\n이동통신망(4G/5G) 데이터로 사용 하시겠습니까?",
                        ok,
                        cancel
                    )
                } else {
                    val streamLoaderThread = StreamLoaderThread(this, newitem, source, 1)
                    streamLoaderThread.start()
                }
            }
        }
        return false
    }

    /**
     * `MainUiTask` 27 is posted even when `playAt` returned false at the end of the list.
     */
    fun playNext() {
        playAt(m_playIdx + 1)
        val listener = m_playerViewListener
        if (listener != null) {
            val a = (listener as DownloadList).activity
            a.runOnUiThread(MainUiTask(a, 27))
        }
    }

    /**
     * Stores the current position in the entry so it can be saved and resumed later, then updates
     * the PiP action to offer play.
     */
    fun pause() {
        m_btnPlay.setImageResource(R.drawable.ic_play)
        try
        {
            val item = m_playList[m_playIdx]
            item.currentPlayTime = m_player.currentPosition
        }catch (e: Exception) {}
        m_player.playWhenReady = false
        val listener = m_playerViewListener
        if (listener != null) {
            (listener as DownloadList).activity.updatePipActions(2131230990, "play", 1, 1)
        }
    }
    fun play() {
        m_btnPlay.setImageResource(R.drawable.ic_pause)
        m_player.playWhenReady = true
        val listener = m_playerViewListener
        if (listener != null) {
            (listener as DownloadList).activity.updatePipActions(2131230989, "pause", 2, 2)
        }
    }
    fun updatePipPlayState() {
        val listener = m_playerViewListener
        if (listener != null) {
            (listener as DownloadList).activity.updatePipActions(2131230989, "pause", 2, 2)
        }
    }
    /**
     * The position is kept for the current entry before stopping. The playlist is saved even if
     * the player calls above threw.
     */
    fun stopPlayback() {
        try {
            m_player.playWhenReady = false
            if(m_playIdx != -1) {
                val item = m_playList[m_playIdx]
                item.currentPlayTime = m_player.currentPosition
            }
            // stop the player and drop its current media
            m_player.stop()
        } catch (e: Exception) {
        }
        if (DownloadList.instance == null) DownloadList.instance = DownloadList()
        DownloadList.savePlaylist(m_playList)
    }

    /**
     * Loads the saved playlist only when `flagI` is set and the file exists; an empty read returns
     * with the list untouched.
     */
    fun readPlayList() {
        val mainActivity = activity
        if (DownloadList.instance == null) DownloadList.instance = DownloadList()
        var sessionInfo = DeviceHelper.instance
        if (sessionInfo == null) {
            sessionInfo = DeviceHelper()
            DeviceHelper.instance = sessionInfo
        }
        var raw = ""
        if(sessionInfo.flagI){
            if (DeviceHelper.instance == null) DeviceHelper.instance = DeviceHelper()
            val inputFile = File(DeviceHelper.getDataPath() + "/playlist.json")
            if (inputFile.exists()) {
                raw = inputFile.readText()
            }
        }
        try {
            if (raw == "") return
            val jArray = JSONArray(raw)
            // The list is cleared after the whole array has parsed. A failure inside the loop
            // still leaves a partly refilled list. Entries with status 7 are dropped on load.
            m_playList.clear()
            for (idx in 0 until jArray.length()) {
                val jsonObject = jArray.getJSONObject(idx)
                val newitem = DownloadTask(mainActivity)
                newitem.loadInfo(jsonObject)
                newitem.setCallback((mainActivity as MainActivity).downloadCallback)
                if (newitem.status != 7) m_playList.add(newitem)
            }
            val uiActivity = context as Activity
            uiActivity.runOnUiThread(MessageRunner(3))
        } catch (e: JSONException) {
            Log.e("ERROR", "readPlayList no data.")
        }
    }

    fun getCurrentTime(): Long {
        return m_player.currentPosition
    }

    /**
     * A negative (unknown) duration is reported as 0.
     */
    fun getDuration(): Long {
        return if (m_player.duration >= 0) m_player.duration else 0
    }

    fun getCur(): Long {
        return curPosition
    }

    fun setCur(time: Long) {
        curPosition = time
    }

    /**
     * Returns 0 when the audio manager call fails.
     */
    fun getCurVolume(): Int {
        var retval = 0
        try {
            retval = m_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        } catch (e: Exception) {
        }
        return retval
    }

    fun setCurVol(i: Int){
        try {
            m_AudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0)
        } catch(e: Exception) {}
    }
    /**
     * A value of 0 means "no change", matching the failure value of `getCurrentBright`. Otherwise
     * the percentage is scaled, e.g. 42 becomes 0.42f.
     */
    fun setBright(val_bright: Int) {
        val appActivity = activity
        if (val_bright == 0) {
            return
        }
        try
        {
            val lp = appActivity.window.attributes
            lp.screenBrightness = val_bright / 100f
            appActivity.window.attributes = lp
        }catch (e: Exception) {}
    }

    /**
     * Returns the first entry whose `fileIdx` matches. A missing match also returns 0, which
     * cannot be told apart from a match at index 0.
     */
    fun findIndexByFileIdx(fileidx :String): Int
    {
        var index = 0

        if(m_playList.size - 1 >= 0) for (i in 0 until m_playList.size - 1 + 1) if (m_playList[i].fileIdx == fileidx)
        {
            index = i
            break
        }

        return index
    }
    /**
     * Any entry with the same `fileIdx` is removed first, so each file appears once. A fresh task
     * is copied from the argument and its status is derived from storage. A file at least
     * `totalSize` long gives status 4. No file but a recorded size at least `totalSize` gives 7. A
     * nonzero `expiryState` then overrides with 6. For example, `totalSize` 1000 with a 400-byte
     * file keeps status 1 and records 400.
     */
    fun addToPlayList(newtask: DownloadTask) {

        if(m_playList.size - 1 >= 0) for (i in 0 until m_playList.size - 1 + 1) if (m_playList.get(i).fileIdx.equals(newtask.fileIdx)) {
            m_playList.removeAt(i)
            // The play index follows the items behind the removed one, and the playing item itself
            // to its new place at the end.
            if (i < m_playIdx) m_playIdx-- else if (i == m_playIdx) m_playIdx = m_playList.size
            break
        }

        val item = DownloadTask(activity)
        item.status = 1
        item.boardIdx = newtask.boardIdx
        item.buyId = newtask.buyId
        item.category = newtask.category
        item.totalSize = newtask.totalSize
        item.fileName = newtask.fileName
        item.fileIdx = newtask.fileIdx
        item.imageUrl = newtask.imageUrl
        item.adult = newtask.adult
        item.userId = newtask.userId
        item.subCategory = newtask.subCategory
        item.width = newtask.width
        item.height = newtask.height
        item.duration = newtask.duration
        item.organization = newtask.organization
        item.expireDate = newtask.expireDate
        item.hash = newtask.hash
        item.downloadedSize = newtask.downloadedSize
        item.currentPlayTime = newtask.currentPlayTime


        if (DeviceHelper.instance == null) DeviceHelper.instance = DeviceHelper()
        item.cacheDir = DeviceHelper.getDataPath()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            var downloadList = DownloadList.instance
            if (downloadList == null) {
                downloadList = DownloadList()
                DownloadList.instance = downloadList
            }
            // With `true`, the lookup returns the stored file's size as text and "" when it is not
            // found; any other text would fail `toLong`.
            val mediaSize = downloadList.findFileUri(item.fileName, true)
            if(mediaSize != "") {
                if (item.totalSize <= mediaSize.toLong()) {
                    item.status = 4
                }
                item.downloadedSize = mediaSize.toLong()
            } else if (item.totalSize <= item.downloadedSize) {
                item.status = 7
            }
        } else {
            val file = File(item.cacheDir, item.fileName)
            if(file.exists()) {
                if (item.totalSize <= file.length()) {
                    item.status = 4
                }
                item.downloadedSize = file.length()
            } else if (item.totalSize <= item.downloadedSize) {
                item.status = 7
            }
        }
        if (item.expiryState != 0) item.status = 6
        // New entries always go to the end of the list.
        m_playList.add(m_playList.size, item)
    }

    /**
     * Hides the controls, prepares and starts the new item, and restarts the one-second seek loop.
     * It reapplies the current fullscreen layout only outside PiP, so the new video's dimensions
     * decide the orientation and PiP button.
     */
    fun setVideoSrc(src: String) {
        showControls(false, false)
        val uri = Uri.parse(src)
        // media item for the uri, built with empty clipping, live and metadata settings
        val mediaItem = MediaItem.fromUri(uri)
        // replace the player's media with the new item
        m_player.setMediaItem(mediaItem)
        m_player.prepare()
        play()
        scheduleSeekUpdate()
        if(!m_isPipmode)
        setFullscreen(fullscreen, reverseLandscape)
    }

    fun setOnPlayerListener(listener: ItemListener) {
        m_playerViewListener = listener
    }

    /**
     * Restores `m_playIdx` from the entry that `playAt` flagged as `cancelled`; if none is
     * flagged, the index stays as it was.
     */
    fun syncPlayIndex() {
        if (m_playList.size - 1 >= 0) for (i in 0 until m_playList.size - 1 + 1) if (m_playList[i].cancelled) {
            m_playIdx = i
            break
        }
    }

    /**
     * Hides the controls with the usual delay and enters PiP at a 192:108 aspect ratio.
     */
    fun enterPip() {
        showControls(show = false, withDelay = true)
        val defaultRatio = Rational(192, 108)
        mPictureInPictureParamsBuilder.setAspectRatio(defaultRatio).build()
        val pipParams: PictureInPictureParams = mPictureInPictureParamsBuilder.build()
        activity.enterPictureInPictureMode(pipParams)
    }

    companion object {
        const val zeroValue = 0

        /**
         * Each call pushes the `HIDE_CONTROL` message 3 s further out and clears the info text
         * unless `infoLocked`. A pending seek is applied as whole seconds, clamped to 0..max; for
         * example, `m_curSeek` 10000 plus a position of 50000 seeks to 60 s. Otherwise a dismissed
         * seek is just cleared, or the lock button or main controls are toggled.
         */
        @JvmStatic
        fun timerTick(view: QPlayerView) {
            val timer = view.m_timer
            val hideControl = view.HIDE_CONTROL
            timer.removeMessages(hideControl)
            val message = timer.obtainMessage(hideControl)
            timer.sendMessageDelayed(message, 3000)
            if (!view.infoLocked) {
                view.setInfoText("")
            }
            if (view.seekPending) {
                var seekPosition = view.m_curSeek / 1000 + view.m_player.currentPosition / 1000
                if (seekPosition < 0) {
                    seekPosition = 0
                }
                if (seekPosition > view.m_seekBar.max) {
                    seekPosition = view.m_seekBar.max.toLong()
                }
                view.seekTo(seekPosition)
                view.seekPending = false
                view.seekDismissed = false
            } else if (view.seekDismissed) {
                view.seekPending = false
                view.seekDismissed = false
            } else if (!view.infoLocked) {
                if (view.locked) {
                    view.showControls(!view.m_btnLock.isShown, true)
                } else {
                    view.showControls(!view.m_default_controller.isShown, true)
                }
            }
        }
    }

    /**
     * The load control buffers between 2000 and 8000 ms, starts playback after 1000 ms, and
     * resumes 1000 ms after a rebuffer. `activity` is assigned before the renderers factory uses
     * it.
     */
    init {
        val defaultminBufferms  : Int = 2000
        val defaultmaxBufferms  : Int = 8000
        val mindecodems         : Int = 1000
        val timeToRebufferAfterSeekms : Int = 1000
        // validate the buffer durations before building the load control
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(defaultminBufferms, defaultmaxBufferms, mindecodems, timeToRebufferAfterSeekms)
            .build()
        val eventListener = PlayerEventListener(this)
        activity = context as Activity
        val context1 = context
        m_gestureDetector = PlayerGestureDetector(this, context1, GestureHandler(this, 1))
        m_orien = OrientationHelper(context).also { it.onOrientationListener = PlayerBridge(this) }
        m_AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        maxVolume = m_AudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val renderersFactory = DefaultRenderersFactory(activity)
        renderersFactory.setMediaCodecSelector(MediaCodecSelector.DEFAULT)
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
        val playerBuilder = ExoPlayer.Builder(context, renderersFactory)
        // The load control replaces the builder's default before the one player is built.
        playerBuilder.setLoadControl(loadControl)
        m_player = playerBuilder.build()
        m_exoPlayerView = StyledPlayerView(context)
        m_exoPlayerView.setBackgroundColor(0)
        addView(m_exoPlayerView)
        m_exoPlayerView.player = m_player
        // The built-in controller is turned off; the inflated `player_control` and `info_layout`
        // views act as the UI instead.
        m_exoPlayerView.useController = false

        m_player.addListener(eventListener)

        m_default_controller = (context as Activity).layoutInflater.inflate(R.layout.player_control, null) as FrameLayout
        // The main controls start hidden and appear through `showControls`.
        m_default_controller.visibility = GONE
        m_info_controller = (context as Activity).layoutInflater.inflate(R.layout.info_layout, null) as LinearLayout
        m_exoPlayerView.addView(m_default_controller)
        m_exoPlayerView.addView(m_info_controller)

        // These lookups search this view's tree, so both inflated layouts must already be attached
        // to the player view above.
        m_seekBar = findViewById(R.id.sb_player)
        m_curDuration = findViewById(R.id.tv_player_cur_duration)
        m_duration = findViewById(R.id.tv_player_duration)
        m_playerMiddleLayout = findViewById(R.id.lo_middle_player)
        m_infoTextView = findViewById(R.id.tv_player_info)
        m_titleView = findViewById(R.id.tv_player_title)
        m_btnClose = findViewById(R.id.btn_player_close)
        m_btnPlay = findViewById(R.id.btn_player_play)
        m_btnSeekFastFoward = findViewById(R.id.btn_player_fast_forward)
        m_btnSeekReWind = findViewById(R.id.btn_player_rewind)
        m_btnOrien = findViewById(R.id.btn_player_orien)
        m_btnPip = findViewById(R.id.btn_player_pip)
        m_btnPrev = findViewById(R.id.btn_player_prev)
        m_btnNext = findViewById(R.id.btn_player_next)
        m_btnMute = findViewById(R.id.btn_player_mute)
        m_btnViewMode = findViewById(R.id.btn_player_view_mode)
        m_btnUnLock = findViewById(R.id.btn_player_unlock)
        m_btnLock = findViewById(R.id.player_lock)
        m_btn_player_list = findViewById(R.id.btn_player_list)
        // The playlist button starts hidden and is shown only by `setFullscreen(true, …)`.
        m_btn_player_list.visibility = GONE
        // One listener in mode 0 serves every control button. The playlist edit and delete buttons
        // get their own instances in modes 1 and 2.
        m_btnClickListener = PlayerControlClickListener(this, 0)
        m_seekBar.setOnSeekBarChangeListener(SeekBarChangeListener(this))
        m_btnClose.setOnClickListener(m_btnClickListener)
        m_btnPlay.setOnClickListener(m_btnClickListener)
        m_btnSeekFastFoward.setOnClickListener(m_btnClickListener)
        m_btnSeekReWind.setOnClickListener(m_btnClickListener)
        m_btnOrien.setOnClickListener(m_btnClickListener)
        m_btnPip.setOnClickListener(m_btnClickListener)
        m_btnPrev.setOnClickListener(m_btnClickListener)
        m_btnNext.setOnClickListener(m_btnClickListener)
        m_btnMute.setOnClickListener(m_btnClickListener)
        m_btnViewMode.setOnClickListener(m_btnClickListener)
        m_btnLock.setOnClickListener(m_btnClickListener)
        m_btnUnLock.setOnClickListener(m_btnClickListener)
        m_btn_player_list.setOnClickListener(m_btnClickListener)
        m_btn_playerlist_edit = findViewById(R.id.btn_playerlist_edit)
        m_btn_playerlist_del = findViewById(R.id.btn_playerlist_del)
        m_layout_playerlist_del = findViewById(R.id.lo_playerlist_top_button)
        m_list_controller = findViewById(R.id.lo_playlist)
        m_playlistView = findViewById(R.id.rv_playlist)
        m_playlistAdapter = PlaylistAdapter(context, m_playList)
        // The touch helper is attached to the playlist `RecyclerView`, and the adapter receives it
        // wrapped in a `ResultHolder`.
        val callback: ItemTouchCallback = ItemTouchCallback(m_playlistAdapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(m_playlistView)
        m_playlistAdapter.touchHelper = ResultHolder(itemTouchHelper)
        m_playlistView.layoutManager = LinearLayoutManager(context)
        m_playlistView.adapter = m_playlistAdapter
        // `m_onPlayerListCallback` is always created as a `PlayerBridge`, so this cast holds.
        m_playlistAdapter.playerBridge = m_onPlayerListCallback as PlayerBridge
        m_btn_playerlist_edit.setOnClickListener(PlayerControlClickListener(this, 1))
        m_btn_playerlist_del.setOnClickListener(PlayerControlClickListener(this, 2))
        // Touches on the playlist panel go to their own listener instead of falling through to the
        // player's gesture handling.
        m_list_controller.setOnTouchListener(ViewTouchListener(this, 0))
    }
}
