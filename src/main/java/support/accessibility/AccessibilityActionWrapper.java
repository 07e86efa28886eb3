/*
 * Wraps a platform AccessibilityNodeInfo.AccessibilityAction together with a numeric id, an
 * optional AccessibilityViewCommand and an optional arguments class. The static initializer builds
 * one wrapper per standard action and keeps eight of them in public constants. When a platform
 * constant needs a newer SDK level, it falls back to an action built from the android.R.id value.
 * Equality and hashing depend only on the wrapped platform action, and getId reads its id from
 * that action.
 */
package support.accessibility;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class AccessibilityActionWrapper {
    public static final AccessibilityActionWrapper ACTION_CLICK;
    public static final AccessibilityActionWrapper ACTION_COLLAPSE;
    public static final AccessibilityActionWrapper ACTION_DISMISS;
    public static final AccessibilityActionWrapper ACTION_EXPAND;
    public static final AccessibilityActionWrapper ACTION_SCROLL_BACKWARD;
    public static final AccessibilityActionWrapper ACTION_SCROLL_DOWN;
    public static final AccessibilityActionWrapper ACTION_SCROLL_FORWARD;
    public static final AccessibilityActionWrapper ACTION_SCROLL_UP;
    /**
     * The id exactly as passed to the constructor; getId reads from platformAction instead of this
     * field.
     */
    public final int actionId;
    public final AccessibilityViewCommand commandHandler;
    /**
     * Typed as Object; getId casts it to AccessibilityAction, which holds whenever the constructor
     * created the action itself.
     */
    public final Object platformAction;
    /**
     * The arguments class for actions that take arguments, such as granularity moves or set-text;
     * null for all others.
     */
    public final Class viewClass;

    /**
     * Passes no label, handler or arguments class, so the constructor builds the platform action
     * from the id alone.
     */
    public AccessibilityActionWrapper(int i) {
        this(null, i, null, null, null);
    }

    public AccessibilityActionWrapper(int i, Class cls) {
        this(null, i, null, null, cls);
    }

    static {
        // Ids 1 through 2097152 are successive powers of two, the platform's bit-flag action ids;
        // only some of these wrappers are stored in fields.
        new AccessibilityActionWrapper(1);
        new AccessibilityActionWrapper(2);
        new AccessibilityActionWrapper(4);
        new AccessibilityActionWrapper(8);
        ACTION_CLICK = new AccessibilityActionWrapper(16);
        new AccessibilityActionWrapper(32);
        new AccessibilityActionWrapper(64);
        new AccessibilityActionWrapper(128);
        // The granularity, HTML, selection and text actions carry the arguments class they expect.
        new AccessibilityActionWrapper(256, AccessibilityViewCommand.MoveAtGranularityArguments.class);
        new AccessibilityActionWrapper(512, AccessibilityViewCommand.MoveAtGranularityArguments.class);
        new AccessibilityActionWrapper(1024, AccessibilityViewCommand.MoveHtmlArguments.class);
        new AccessibilityActionWrapper(2048, AccessibilityViewCommand.MoveHtmlArguments.class);
        ACTION_SCROLL_FORWARD = new AccessibilityActionWrapper(4096);
        ACTION_SCROLL_BACKWARD = new AccessibilityActionWrapper(8192);
        new AccessibilityActionWrapper(16384);
        new AccessibilityActionWrapper(32768);
        new AccessibilityActionWrapper(65536);
        new AccessibilityActionWrapper(131072, AccessibilityViewCommand.SetSelectionArguments.class);
        ACTION_EXPAND = new AccessibilityActionWrapper(262144);
        ACTION_COLLAPSE = new AccessibilityActionWrapper(524288);
        ACTION_DISMISS = new AccessibilityActionWrapper(1048576);
        new AccessibilityActionWrapper(2097152, AccessibilityViewCommand.SetTextArguments.class);
        // Read once for the checks below. On older SDK levels they pass null, so the constructor
        // builds the action from the R.id value with a null label. Example: on SDK 28, the page-up
        // entry gets a newly created action with android.R.id.accessibilityActionPageUp.
        int i = Build.VERSION.SDK_INT;
        // Passing an existing platform action stores that object as platformAction, so no new one
        // is created.
        new AccessibilityActionWrapper(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN, android.R.id.accessibilityActionShowOnScreen, null, null, null);
        new AccessibilityActionWrapper(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION, android.R.id.accessibilityActionScrollToPosition, null, null, AccessibilityViewCommand.ScrollToPositionArguments.class);
        ACTION_SCROLL_UP = new AccessibilityActionWrapper(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP, android.R.id.accessibilityActionScrollUp, null, null, null);
        new AccessibilityActionWrapper(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT, android.R.id.accessibilityActionScrollLeft, null, null, null);
        ACTION_SCROLL_DOWN = new AccessibilityActionWrapper(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN, android.R.id.accessibilityActionScrollDown, null, null, null);
        new AccessibilityActionWrapper(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT, android.R.id.accessibilityActionScrollRight, null, null, null);
        new AccessibilityActionWrapper(i >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP : null, android.R.id.accessibilityActionPageUp, null, null, null);
        new AccessibilityActionWrapper(i >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN : null, android.R.id.accessibilityActionPageDown, null, null, null);
        new AccessibilityActionWrapper(i >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT : null, android.R.id.accessibilityActionPageLeft, null, null, null);
        new AccessibilityActionWrapper(i >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT : null, android.R.id.accessibilityActionPageRight, null, null, null);
        new AccessibilityActionWrapper(AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK, android.R.id.accessibilityActionContextClick, null, null, null);
        new AccessibilityActionWrapper(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS, android.R.id.accessibilityActionSetProgress, null, null, AccessibilityViewCommand.SetProgressArguments.class);
        new AccessibilityActionWrapper(AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW, android.R.id.accessibilityActionMoveWindow, null, null, AccessibilityViewCommand.MoveWindowArguments.class);
        // The thresholds below are: SDK 28 for tooltip actions, 30 for press-and-hold and IME
        // enter, 32 for the drag actions and 33 for text suggestions.
        new AccessibilityActionWrapper(i >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP : null, android.R.id.accessibilityActionShowTooltip, null, null, null);
        new AccessibilityActionWrapper(i >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP : null, android.R.id.accessibilityActionHideTooltip, null, null, null);
        new AccessibilityActionWrapper(i >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null, android.R.id.accessibilityActionPressAndHold, null, null, null);
        new AccessibilityActionWrapper(i >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null, android.R.id.accessibilityActionImeEnter, null, null, null);
        new AccessibilityActionWrapper(i >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START : null, android.R.id.accessibilityActionDragStart, null, null, null);
        new AccessibilityActionWrapper(i >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP : null, android.R.id.accessibilityActionDragDrop, null, null, null);
        new AccessibilityActionWrapper(i >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL : null, android.R.id.accessibilityActionDragCancel, null, null, null);
        new AccessibilityActionWrapper(i >= 33 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null, android.R.id.accessibilityActionShowTextSuggestions, null, null, null);
    }

    public AccessibilityActionWrapper(Object obj, int i, String str, AccessibilityViewCommand command, Class cls) {
        this.actionId = i;
        this.commandHandler = command;
        // A null object means the platform action is created from the id and label; an object that
        // is passed in is stored unchanged.
        if (obj == null) {
            this.platformAction = new AccessibilityNodeInfo.AccessibilityAction(i, str);
        } else {
            this.platformAction = obj;
        }
        this.viewClass = cls;
    }

    public final int getId() {
        // Returns the id held by the platform action; for wrappers built from an id alone, this
        // equals actionId.
        return ((AccessibilityNodeInfo.AccessibilityAction) this.platformAction).getId();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AccessibilityActionWrapper)) {
            return false;
        }
        Object obj2 = this.platformAction;
        Object obj3 = ((AccessibilityActionWrapper) obj).platformAction;
        if (obj2 == null) {
            if (obj3 != null) {
                return false;
            }
        } else if (!obj2.equals(obj3)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object obj = this.platformAction;
        if (obj != null) {
            return obj.hashCode();
        }
        return 0;
    }
}
