/*
 * Shows one fixed toast message picked by mode, through the shared DeviceHelper instance. Modes 0,
 * 1, 2, 4 and 5 each have their own text, and mode 3 or any other value shows nothing.
 */
package app.actions;

import app.device.DeviceHelper;

public final class MessageRunner implements Runnable {

    public final int mode;

    public MessageRunner(int m) {
        mode = m;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // Creates the shared helper lazily: the first run that finds the static field null
                // stores a new instance there, and later runs reuse it.
                DeviceHelper d = DeviceHelper.instance;
                if (d == null) {
                    d = new DeviceHelper();
                    DeviceHelper.instance = d;
                }
                // Mode 0 has its own message. The other four modes share one text that differs
                // only in its trailing digit.
                d.showToast("용량이 부족합니다.");
                break;
            }
            case 1: {
                DeviceHelper d = DeviceHelper.instance;
                if (d == null) {
                    d = new DeviceHelper();
                    DeviceHelper.instance = d;
                }
                d.showToast("만료된 콘텐츠 입니다.4");
                break;
            }
            case 2: {
                DeviceHelper d = DeviceHelper.instance;
                if (d == null) {
                    d = new DeviceHelper();
                    DeviceHelper.instance = d;
                }
                d.showToast("만료된 콘텐츠 입니다.3");
                break;
            }
            case 4: {
                DeviceHelper d = DeviceHelper.instance;
                if (d == null) {
                    d = new DeviceHelper();
                    DeviceHelper.instance = d;
                }
                d.showToast("만료된 콘텐츠 입니다.8");
                break;
            }
            case 5: {
                DeviceHelper d = DeviceHelper.instance;
                if (d == null) {
                    d = new DeviceHelper();
                    DeviceHelper.instance = d;
                }
                d.showToast("만료된 콘텐츠 입니다.7");
                break;
            }
        }
    }

}
