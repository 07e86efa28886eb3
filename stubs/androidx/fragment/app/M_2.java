// Stand-in for AndroidX fragment's SpecialEffectsController.Operation (package-private in fragment 1.3.6): the fragment and its final view state.
package androidx.fragment.app;

public class M_2 {
    /** mFragment. */
    public final Fragment c;
    /** mFinalState: a View visibility (VISIBLE, INVISIBLE, GONE), or REMOVED (-1). */
    public final Object a;

    public M_2(Fragment fragment, Object finalState) {
        this.c = fragment;
        this.a = finalState;
    }
}
