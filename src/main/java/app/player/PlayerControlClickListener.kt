package app.player

import android.app.Activity
import android.view.View
import com.dalroza.aosdown.Player.QPlayerView
import com.dalroza.aosdown.R

/**
 * action selects the handler: 0 is a player control button, 1 toggles playlist edit mode, and any
 * other value removes the items marked for deletion.
 */
class PlayerControlClickListener(private val playerView: QPlayerView, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Any control tap restarts the auto-hide countdown, so the controls hide 3000 ms
                // after the last interaction.
                playerView.timerHandler.apply {
                    removeMessages(playerView.hideControlWhat)
                    sendMessageDelayed(obtainMessage(playerView.hideControlWhat), 3000)
                }
                when(view) {
                    playerView.closeButton -> {
                        // Close in fullscreen only leaves fullscreen; outside fullscreen it stops
                        // playback and finishes the player.
                        if (!playerView.fullscreen) {
                            playerView.stopPlayback()
                            playerView.playerViewListener?.finishPlayback()
                        }
                        playerView.setFullscreen(false, false)
                    }

                    playerView.playButton -> {
                        if (playerView.player.n()) playerView.pause()
                        else playerView.play()
                    }

                    // Position is in ms and seekTo takes seconds: at 25000 ms this seeks to 35.
                    playerView.fastForwardButton -> playerView.seekTo((playerView.player.C() + 10000) / 1000)
                    // Near the start the result can be negative, e.g. 4000 ms gives -6000 / 1000 =
                    // -6.
                    playerView.rewindButton -> playerView.seekTo((playerView.player.C() - 10000) / 1000)

                    playerView.orienButton -> {
                        playerView.fullscreen = !playerView.fullscreen
                        playerView.setFullscreen(playerView.fullscreen, false)
                    }

                    playerView.pipButton -> playerView.enterPip()

                    playerView.prevButton -> {
                        val i = playerView.playIndex - 1
                        // Stepping back from index 0 wraps to the last playlist entry.
                        if (i < 0) playerView.playAt(playerView.playList.size - 1) else playerView.playAt(i)
                        playerView.playerViewListener?.syncUI()
                    }

                    playerView.nextButton -> playerView.playNext()

                    playerView.muteButton -> {
                        playerView.muted = !playerView.muted
                        if (playerView.muted) {
                            playerView.player.b0(0.0f)
                            playerView.muteButton.setImageResource(R.drawable.ic_mute)
                        } else {
                            playerView.player.b0(1.0f)
                            playerView.muteButton.setImageResource(R.drawable.ic_mute_pressed)
                        }
                    }

                    playerView.viewModeButton -> {
                        // resize modes: 0 fit, 1 fixed width, 3 fill
                        when (playerView.exoPlayerView.resizeMode) {
                            0 -> {
                                playerView.exoPlayerView.resizeMode = 3
                                playerView.viewModeButton.setImageResource(R.drawable.outline_zoom_in_24)
                            }
                            1 -> {
                                playerView.exoPlayerView.resizeMode = 0
                                playerView.viewModeButton.setImageResource(R.drawable.outline_crop_square_24)
                            }
                            3 -> {
                                playerView.exoPlayerView.resizeMode = 1
                                playerView.viewModeButton.setImageResource(R.drawable.outline_crop_16_9_24)
                            }
                        }
                    }

                    playerView.unlockButton -> {
                        playerView.locked = true
                        playerView.defaultController.visibility = View.GONE
                        playerView.lockButton.visibility = View.VISIBLE
                    }

                    playerView.lockButton -> {
                        playerView.locked = false
                        playerView.showControls(true, true)
                        playerView.defaultController.visibility = View.VISIBLE
                        playerView.lockButton.visibility = View.GONE
                    }

                    playerView.playlistButton -> {
                        // The auto-hide message is dropped so the controls stay up while the
                        // playlist is shown.
                        playerView.timerHandler.removeMessages(playerView.hideControlWhat)
                        playerView.animatePlayList(true)
                    }
                }
            }
            1 -> {
                // Edit mode is entered when the button currently reads "편집" and left otherwise, so
                // it depends on the label being updated.
                playerView.setEditMode(playerView.playlistEditButton.text == "편집")
            }
            else -> {
                val l = playerView.playlistAdapter.items
                // Removal walks backwards so removeAt does not shift indices still to be visited.
                for (idx in l.lastIndex downTo 0) {
                    val listItem = l[idx]
                    if (listItem.ready && !listItem.cancelled) l.removeAt(idx)
                }
                // Surviving items, including cancelled ones that were marked, lose their ready
                // mark.
                for (idx in 0..l.lastIndex) l[idx].ready = false
                (playerView.playlistAdapter.context as Activity).runOnUiThread {
                    playerView.playlistAdapter.notifyDataSetChanged()
                }
                playerView.playerViewListener?.syncUI()
                // Removing items can shift the current track's position, so the play index is
                // synced afterwards.
                playerView.syncPlayIndex()
            }
        }

    }
}
