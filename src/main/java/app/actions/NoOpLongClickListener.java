package app.actions;

import android.view.View;

import com.dalroza.aosdown.MainActivity;

/**
 * 길게 누르기를 소비만 하고 아무 동작도 하지 않는 리스너.
 */
public final class NoOpLongClickListener implements View.OnLongClickListener {
    /**
     * Returns true so the long press is consumed and no later click or context menu fires.
     */
    @Override
    public final boolean onLongClick(View v) {
        int defaultIndex = MainActivity.DEFAULT_INDEX;
        return true;
    }
}
