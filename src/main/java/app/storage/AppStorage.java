package app.storage;

import android.os.StatFs;

import java.io.File;

import app.device.DeviceHelper;

/**
 * Storage locations of the app: downloadPath is the root the app stores its files under
 * (files/Download from API 30, the external storage root before), sdCardPath a writable SD card
 * mount point or null.
 */
public final class AppStorage {
    public static AppStorage instance;

    public String downloadPath = "";
    public String sdCardPath;

    public static AppStorage getInstance() {
        if (instance == null) {
            instance = new AppStorage();
        }
        return instance;
    }

    // Creates the data directory the list and playlist files are kept in.
    public void initStorage() {
        File dir = new File(DeviceHelper.getDataPath());
        if (!dir.exists()) {
            // mkdirs also creates missing parent folders, unlike mkdir.
            dir.mkdirs();
        }
    }

    // Free bytes on the volume holding downloadPath, 0 when it cannot be read.
    public long getAvailableSize() {
        try {
            // getAvailableBytes counts only the bytes apps may use, which can be fewer than the
            // free bytes.
            return new StatFs(downloadPath).getAvailableBytes();
        } catch (Exception e) {
            return 0L;
        }
    }
}
