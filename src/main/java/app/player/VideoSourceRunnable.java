/*
 * Loads the resolved stream into the player and redraws the playlist on the UI thread. Every kind
 * does the same thing: it sets the video source from the shared reference and refreshes the
 * playlist adapter. So the kind that StreamLoaderThread passes doesn't change the result.
 */
package app.player;

import kotlin.jvm.internal.Ref;

import com.dalroza.aosdown.Player.QPlayerView;

public final class VideoSourceRunnable implements Runnable {
    public final int kind;
    public final QPlayerView player;
    public final Ref.ObjectRef<String> source;

    public VideoSourceRunnable(QPlayerView player, Ref.ObjectRef<String> source, int kind) {
        this.kind = kind;
        this.player = player;
        this.source = source;
    }

    @Override
    public final void run() {
        QPlayerView view = player;
        Ref.ObjectRef<String> it = source;
        switch (kind) {
            case 0:
                // element is read at run time, so it sees the value the loader thread stored
                // before posting.
                view.setVideoSrc(it.element);
                view.m_playlistAdapter.notifyDataSetChanged();
                return;
            case 1:
                view.setVideoSrc(it.element);

                view.m_playlistAdapter.notifyDataSetChanged();
                return;
            default:
                view.setVideoSrc(it.element);

                view.m_playlistAdapter.notifyDataSetChanged();
                return;
        }
    }
}
