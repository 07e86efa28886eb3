// Stand-in for AndroidX fragment's SpecialEffectsController.Operation.State.applyState (package-private in fragment 1.3.6): applies a final state to a fragment's view.
package app.actions;

import android.view.View;
import android.view.ViewGroup;

public final class FragmentViewState {
    private FragmentViewState() {}

    /** state is a View visibility, or -1 for REMOVED (the view leaves its parent). */
    public static void apply(View view, Object state) {
        if (view == null) {
            return;
        }
        int value = (Integer) state;
        if (value == -1) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } else {
            view.setVisibility(value);
        }
    }
}
