package com.dalroza.aosdown;

import android.app.Application;
import android.provider.Settings;
import com.google.firebase.FirebaseApp;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import standin.StandInServer;

/**
 * The host's part for the tests: what Android, the device and the servers do around the app.
 * The app's https URLs on *.example hosts are sent to the stand-in server (a setting of the test JVM);
 * the socket host's names resolve to 127.0.0.1 through src/test/resources/hosts (jdk.net.hosts.file).
 */
public final class AppHost {
    private AppHost() {}

    /** Starts the stand-in servers on a fresh folder: HTTP on a free port, the socket host on 23381. */
    public static StandInServer startServer() throws IOException {
        installRedirect();
        // Port 0 lets the HTTP server take any free port, so runs do not collide.
        StandInServer server = new StandInServer(Files.createTempDirectory("standin").toFile(), 0, 23381);
        // The handler reads this property on each connection, so a later server start replaces the
        // target.
        System.setProperty("aosdown.standin", server.baseUrl());
        return server;
    }

    /** Points the app's https://*.example URLs at the stand-in (once a JVM); other hosts are not reached. */
    static void installRedirect() {
        // URL.setURLStreamHandlerFactory throws an Error when called a second time in one JVM.
        // This property records that it already ran.
        if (System.getProperty("aosdown.redirect") != null) return;
        System.setProperty("aosdown.redirect", "on");
        // Returning null for other protocols leaves the JDK's own handlers in use.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String base = System.getProperty("aosdown.standin");
                // Any host outside .example fails with an IOException, so tests never reach a real
                // server.
                if (base == null || !url.getHost().endsWith(".example")) throw new IOException("no network: " + url);
                return new URL(base + url.getFile()).openConnection();
            }
        });
    }

    /** The device's and Android's parts, then MainActivity through its real onCreate. */
    public static ActivityController<MainActivity> launch(boolean storageGranted) {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID gives the same value on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // initializeApp throws when the default app already exists, so later launches in one JVM
        // skip it.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
        if (storageGranted) {
            Shadows.shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.POST_NOTIFICATIONS");
        }
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static File dataDir() {
        return new File(app.device.DeviceHelper.getDataPath());
    }
}
