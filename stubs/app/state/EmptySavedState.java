// Stand-in for AndroidX customview's AbsSavedState.EMPTY_STATE class (AbsSavedState$1, anonymous):
// the saved state with no super state.
package app.state;

public class EmptySavedState extends SavedStateBase {
    public EmptySavedState() {
        super();
    }
}
