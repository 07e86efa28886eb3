/*
 * Background thread that builds the task's stream download URL, passes it through
 * ComicFile.lImglist and CharEncoder.decodeText, and hands the result to the player on the UI
 * thread. On success, the decoded text goes into the shared source reference and a
 * VideoSourceRunnable loads it. On a null result, a message is shown and playback moves to the
 * next item. The two kinds differ only in the message and the VideoSourceRunnable kind they pass.
 */
package app.player;

import comic.ComicFile;

import app.actions.MessageRunner;

import app.text.format.CharEncoder;

import kotlin.jvm.internal.Ref;

import app.download.DownloadTask;

import com.dalroza.aosdown.Player.QPlayerView;

public final class StreamLoaderThread extends Thread {
    public final int kind;
    public final QPlayerView player;
    public final DownloadTask item;
    public final Ref.ObjectRef<String> source;

    public StreamLoaderThread(QPlayerView player, DownloadTask item, Ref.ObjectRef<String> source, int kind) {
        super();
        this.kind = kind;
        this.player = player;
        this.item = item;
        this.source = source;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                QPlayerView view = player;
                // Raised before the URL work begins; this class never clears it.
                view.durationPending = true;
                String streamUrl = new ComicFile().lImglist(item.buildDownloadUrl("stream"));
                char[] chars = streamUrl.toCharArray();
                String decoded = CharEncoder.Companion.decodeText(chars, streamUrl.length());
                if (decoded == null) {
                    // Both runnables are posted in order, so the message runs before playNext.
                    view.activity.runOnUiThread(new MessageRunner(4));
                    view.activity.runOnUiThread(view::playNext);
                } else {
                    Ref.ObjectRef<String> source = this.source;
                    // The value is written before posting, so the UI-thread runnable reads it
                    // through the same reference.
                    source.element = decoded;
                    view.activity.runOnUiThread(new VideoSourceRunnable(view, source, 1));
                }
                return;
            }
            default: {
                QPlayerView view = player;
                view.durationPending = true;
                String streamUrl = new ComicFile().lImglist(item.buildDownloadUrl("stream"));
                char[] chars = streamUrl.toCharArray();
                String decoded = CharEncoder.Companion.decodeText(chars, streamUrl.length());
                if (decoded == null) {
                    // Same failure path as kind 0, with message kind 5.
                    view.activity.runOnUiThread(new MessageRunner(5));
                    view.activity.runOnUiThread(view::playNext);
                } else {
                    Ref.ObjectRef<String> source = this.source;
                    source.element = decoded;
                    view.activity.runOnUiThread(new VideoSourceRunnable(view, source, 2));
                }
                return;
            }
        }
    }
}
