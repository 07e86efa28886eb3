/*
 * Holds an enabled flag, a list of cancellables, an optional callback and an owner tagged by kind:
 * kind 0 for an activity owner, which starts enabled, and kind 1 for a fragment manager owner,
 * which starts disabled.
 */
package app.actions;

import androidx.fragment.app.FragmentManager;

import com.dalroza.aosdown.MainActivity;

import java.util.concurrent.CopyOnWriteArrayList;

public final class CallbackHolder {
    public kotlin.jvm.functions.Function0<kotlin.Unit> enabledChangedCallback;
    public int kind;
    public Object owner;
    public final CopyOnWriteArrayList cancellables = new CopyOnWriteArrayList<>();
    public boolean enabled;

    public CallbackHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public CallbackHolder(FragmentManager host) {
        this(false);
        this.kind = 1;
        this.owner = host;
    }

    public CallbackHolder(MainActivity mainActivity) {
        this(true);
        this.kind = 0;
        this.owner = mainActivity;
    }
}
