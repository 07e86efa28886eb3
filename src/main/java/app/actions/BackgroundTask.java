/*
 * Runs one of two jobs on its own thread, chosen by the action code each constructor sets:
 * fetching a download list for an index and handing the response to the activity, or flushing and
 * releasing an audio track. The release path opens the owner's release condition in a finally
 * block, so a thread waiting on that condition is released even when flush or release throws.
 */
package app.actions;

import android.media.AudioTrack;

import com.dalroza.aosdown.MainActivity;

import app.audio.AudioReleaseOwner;
import comic.ComicFile;

public final class BackgroundTask extends Thread {

    public final int action;

    public final Object target;

    public final Object argument;

    /**
     * Action 1 selects the release job, which the default branch of run handles.
     */
    public BackgroundTask(AudioReleaseOwner owner, AudioTrack track) {
        super("ExoPlayer:AudioTrackReleaseThread");
        this.action = 1;
        this.target = owner;
        this.argument = track;
    }

    public BackgroundTask(MainActivity mainActivity, String idx) {
        super();
        this.action = 0;
        this.argument = idx;
        this.target = mainActivity;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                // The index is appended as the idx query value of a fixed request address, and the
                // response text is passed to addDownloadItems from this background thread.
                String response = new ComicFile().lImglist("https://m.filehost.example/mobile/android/down.list.php?idx=" + ((String) this.argument));
                ((MainActivity) this.target).addDownloadItems(response);
                return;
            default:
                AudioReleaseOwner owner = (AudioReleaseOwner) this.target;
                AudioTrack audioTrack = (AudioTrack) this.argument;
                try {
                    audioTrack.flush();
                    audioTrack.release();
                    return;
                } finally {
                    owner.releaseCondition.open();
                }
        }
    }
}
