// Stand-in for an unidentified library owner whose click is forwarded by
// app.actions.ClickDispatcher kind 5.
package click;

public interface ClickHandler {
    void handleClick();
}
