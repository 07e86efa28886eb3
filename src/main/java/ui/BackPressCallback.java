package ui;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.dalroza.aosdown.MainActivity;
import com.dalroza.aosdown.Player.QPlayerView;

/**
 * Back key of the main activity. Closes what is open, one step a press: player fullscreen, then
 * the player; the comic folder and file lists, then the comic viewer; the download screen; then
 * goes back in the web view history, and finishes the activity when there is none.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public BackPressCallback(MainActivity activity) {
        // true enables the callback from the start, so every back press is handled here instead of
        // by the default behaviour.
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        MainActivity activity = this.activity;
        QPlayerView playerView = activity.getPlayerView();
        // The player is checked first because it covers the comic and download screens, which may
        // still be visible beneath it.
        if (playerView.getVisibility() == View.VISIBLE) {
            // The first press only leaves fullscreen. A second press stops playback.
            if (playerView.getFullscreen()) {
                playerView.setFullscreen(false, false);
            } else {
                playerView.stopPlayback();
                activity.getPlayerListener().finishPlayback();
            }
            return;
        }
        if (activity.comicLayout.getVisibility() == View.VISIBLE) {
            if (activity.getComicListView().getVisibility() == View.VISIBLE) {
                activity.getComicListView().setVisibility(View.GONE);
            } else if (activity.getComicFileView().getVisibility() == View.VISIBLE) {
                activity.getComicFileView().setVisibility(View.GONE);
            } else {
                // With neither list shown, this call with GONE closes the comic viewer itself.
                activity.loadComicDirectory(View.GONE, "", "", true);
            }
            return;
        }
        if (activity.saveListLayout.getVisibility() == View.VISIBLE) {
            // The download screen is closed by showing the web view again, not by going back in
            // its history.
            activity.webView.setVisibility(View.VISIBLE);
            activity.saveListLayout.setVisibility(View.GONE);
            return;
        }
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
            return;
        }
        // Reached only when no screen is open and the web view has no history left.
        activity.finish();
    }
}
