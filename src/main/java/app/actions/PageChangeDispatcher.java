/*
 * Reacts to ViewPager2 page changes in one of two roles. Built with no arguments, it forwards each
 * event to every callback in its own list. Built with a MainActivity, it drives the comic viewer:
 * it reports the selected page, and when scrolling settles it saves the reading state and shows a
 * message at the first or last page if another comic exists before or after. The mode field
 * decides how the shared listeners field is cast.
 */
package app.actions;

import android.view.View;

import app.comicview.ComicPagerAdapter;
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback;
import com.dalroza.aosdown.MainActivity;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import kotlin.jvm.internal.Intrinsics;

public final class PageChangeDispatcher extends OnPageChangeCallback {

    public final int mode;

    /**
     * Holds an ArrayList of callbacks in mode 1 and a MainActivity in mode 0, and each cast below
     * relies on that pairing.
     */
    public final Object listeners;

    public PageChangeDispatcher() {
        mode = 1;
        listeners = new ArrayList<OnPageChangeCallback>(3);
    }

    public PageChangeDispatcher(MainActivity activity) {
        mode = 0;
        this.listeners = activity;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Only mode 1 forwards scroll progress; mode 0 ignores this event.
        switch (mode) {
            case 1 -> {
                try {
                    for (OnPageChangeCallback callback : (ArrayList<OnPageChangeCallback>) listeners) {
                        callback.onPageScrolled(position, offset, offsetPixels);
                    }
                }
                catch (final ConcurrentModificationException cause) {
                    // The for-each iterator throws ConcurrentModificationException if the list
                    // changes mid-dispatch. A callback that adds or removes callbacks during an
                    // event therefore lands here and is reported as an IllegalStateException that
                    // keeps the original cause.
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", cause);
                }
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        switch (mode) {
            // Pager positions start at 0 but the event carries a 1-based page, so position 4 is
            // sent as "5" under event name S.
            case 0 -> {
                ((MainActivity) listeners).getComicPageCallback().dispatchEvent("S", String.valueOf(position + 1));
            }
            default -> {
                try {
                    for (OnPageChangeCallback callback : (ArrayList<OnPageChangeCallback>) listeners) {
                        callback.onPageSelected(position);
                    }
                }
                catch (final ConcurrentModificationException cause) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported",
                            cause);
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        switch (mode) {
            case 0 -> {
                // State 0 is the idle state, reached once a scroll has settled. Dragging and
                // settling states do nothing here.
                if (state == 0) {
                    MainActivity mainActivity = (MainActivity) listeners;
                    // Saves the reading position on a background thread each time the pager
                    // settles.
                    new WorkerThread(mainActivity, 0).start();
                    int currentItem;
                    String currentComicTitlePath;
                    // With no comics listed, the empty path is used. indexOf on an empty list
                    // returns -1, so the first-page branch returns early and the last-page test
                    // below fails.
                    if (mainActivity.comicFolderList.size() > 0) {
                        currentComicTitlePath = mainActivity.getCurrentComicTitlePath();
                    } else {
                        currentComicTitlePath = "";
                    }
                    if (mainActivity.getComicViewPager().getCurrentItem() == 0) {
                        currentItem = mainActivity.comicFolderList.indexOf(currentComicTitlePath);
                        // On the first page, a comic missing from the list ends the handler before
                        // the last-page check. Index 0 shows nothing because no earlier comic
                        // exists.
                        if (currentItem < 0) {
                            return;
                        }
                        if (currentItem > 0) {
                            mainActivity.runOnUiThread(new MainUiTask(mainActivity, 23));
                            mainActivity.getMessageComicView().setVisibility(View.VISIBLE);
                        }
                    }
                    currentItem = mainActivity.getComicViewPager().getCurrentItem();
                    ComicPagerAdapter comicPagerAdapter = mainActivity.comicViewAdapter;
                    if (comicPagerAdapter != null) {
                        if (currentItem == comicPagerAdapter.getItemCount() - 1) {
                            int currentComicPosition =
                                    mainActivity.comicFolderList.indexOf(currentComicTitlePath);
                            // Shows the message only when a later comic exists: with five comics,
                            // index 2 qualifies but index 4, the last one, does not.
                            if (currentComicPosition >= 0 && currentComicPosition < mainActivity.comicFolderList.size() - 1) {
                                mainActivity.runOnUiThread(new MainUiTask(mainActivity, 24));
                                mainActivity.getMessageComicView().setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("m_adapterComicView");
                        throw null;
                    }
                }
            }
            default -> {
                try {
                    for (OnPageChangeCallback callback : (ArrayList<OnPageChangeCallback>) listeners) {
                        callback.onPageScrollStateChanged(state);
                    }
                }
                catch (final ConcurrentModificationException cause) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported",
                            cause);
                }
            }
        }
    }

}
