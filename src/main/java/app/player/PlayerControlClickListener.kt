/*
 * Handles clicks for a player screen, and the constructor's action chooses the behaviour. With 0
 * it matches the clicked view against the player's control buttons and runs that button's effect,
 * with 1 it switches playlist edit mode, and with any other value it deletes the marked playlist
 * items. All state lives on playerView, whose timer, player, buttons and playlist adapter are read
 * and changed here. With action 0 the auto-hide timer is rearmed before any button is matched.
 */
package app.player

import android.app.Activity
import android.view.View
import com.dalroza.aosdown.Player.QPlayerView
import com.dalroza.aosdown.R

class PlayerControlClickListener(private val playerView: QPlayerView, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Dropping any pending HIDE_CONTROL before queuing a new one leaves a single hide
                // scheduled 3000 ms after the latest tap.
                playerView.m_timer.apply {
                    removeMessages(playerView.HIDE_CONTROL)
                    sendMessageDelayed(obtainMessage(playerView.HIDE_CONTROL), 3000)
                }
                when(view) {
                    playerView.m_btnClose -> {
                        // Outside fullscreen, closing stops playback and tells the listener it
                        // finished; in fullscreen it only leaves fullscreen.
                        if (!playerView.fullscreen) {
                            playerView.stopPlayback()
                            playerView.m_playerViewListener?.finishPlayback()
                        }
                        playerView.setFullscreen(false, false)
                    }

                    playerView.m_btnPlay -> {
                        if (playerView.m_player.isPlaying) playerView.pause()
                        else playerView.play()
                    }

                    // The argument is whole seconds taken from the millisecond position, e.g.
                    // 65,400 + 10,000 = 75,400, and 75,400 / 1000 = 75.
                    playerView.m_btnSeekFastFoward -> playerView.seekTo((playerView.m_player.currentPosition + 10000) / 1000)
                    playerView.m_btnSeekReWind -> playerView.seekTo((playerView.m_player.currentPosition - 10000) / 1000)

                    playerView.m_btnOrien -> {
                        playerView.fullscreen = !playerView.fullscreen
                        playerView.setFullscreen(playerView.fullscreen, false)
                    }

                    playerView.m_btnPip -> playerView.enterPip()

                    playerView.m_btnPrev -> {
                        val i = playerView.m_playIdx - 1
                        // At the first item this wraps to the last, e.g. index 0 in a five-item
                        // list plays index 4.
                        if (i < 0) playerView.playAt(playerView.m_playList.size - 1) else playerView.playAt(i)
                        playerView.m_playerViewListener?.syncUI()
                    }

                    playerView.m_btnNext -> playerView.playNext()

                    playerView.m_btnMute -> {
                        playerView.muted = !playerView.muted
                        // Muting sets volume 0 and shows ic_mute; unmuting restores volume 1.0.
                        if (playerView.muted) {
                            playerView.m_player.volume = 0.0f
                            playerView.m_btnMute.setImageResource(R.drawable.ic_mute)
                        } else {
                            playerView.m_player.volume = 1.0f
                            playerView.m_btnMute.setImageResource(R.drawable.ic_mute_pressed)
                        }
                    }

                    playerView.m_btnViewMode -> {
                        // resize modes: 0 fit, 1 fixed width, 3 fill
                        when (playerView.m_exoPlayerView.resizeMode) {
                            0 -> {
                                playerView.m_exoPlayerView.resizeMode = 3
                                playerView.m_btnViewMode.setImageResource(R.drawable.outline_zoom_in_24)
                            }
                            1 -> {
                                playerView.m_exoPlayerView.resizeMode = 0
                                playerView.m_btnViewMode.setImageResource(R.drawable.outline_crop_square_24)
                            }
                            3 -> {
                                playerView.m_exoPlayerView.resizeMode = 1
                                playerView.m_btnViewMode.setImageResource(R.drawable.outline_crop_16_9_24)
                            }
                        }
                    }

                    playerView.m_btnUnLock -> {
                        // The unlock button engages the lock: it hides the controller and shows
                        // only the lock button, and pressing that button reverses this.
                        playerView.locked = true
                        playerView.m_default_controller.visibility = View.GONE
                        playerView.m_btnLock.visibility = View.VISIBLE
                    }

                    playerView.m_btnLock -> {
                        playerView.locked = false
                        playerView.showControls(true, true)
                        playerView.m_default_controller.visibility = View.VISIBLE
                        playerView.m_btnLock.visibility = View.GONE
                    }

                    playerView.m_btn_player_list -> {
                        // Auto-hide is cancelled so the controls stay up while the playlist is
                        // shown.
                        playerView.m_timer.removeMessages(playerView.HIDE_CONTROL)
                        playerView.animatePlayList(true)
                    }
                }
            }
            1 -> {
                // Edit mode turns on only when the button reads "편집"; any other label turns it
                // off.
                playerView.setEditMode(playerView.m_btn_playerlist_edit.text == "편집")
            }
            else -> {
                val l = playerView.m_playlistAdapter.items
                // Walking backwards stops removeAt from shifting items not yet visited. Ready
                // items are removed unless cancelled and the rest are unmarked, e.g. [A ready, B
                // ready and cancelled, C] becomes [B, C] with none ready.
                for (idx in l.lastIndex downTo 0) {
                    val listItem = l[idx]
                    if (listItem.ready && !listItem.cancelled) l.removeAt(idx)
                }
                for (idx in 0..l.lastIndex) l[idx].ready = false
                (playerView.m_playlistAdapter.context as Activity).runOnUiThread {
                    playerView.m_playlistAdapter.notifyDataSetChanged()
                }
                playerView.m_playerViewListener?.syncUI()
                playerView.syncPlayIndex()
            }
        }

    }
}
