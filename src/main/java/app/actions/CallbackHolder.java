package app.actions;

import androidx.fragment.app.C_2;

import com.dalroza.aosdown.MainActivity;

import java.util.concurrent.CopyOnWriteArrayList;

public final class CallbackHolder {
    public androidx.activity.h_2 enabledChangedCallback;
    public int kind;
    public Object owner;
    public final CopyOnWriteArrayList cancellables = new CopyOnWriteArrayList<>();
    public boolean enabled;

    public CallbackHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public CallbackHolder(C_2 host) {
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
