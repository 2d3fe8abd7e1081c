package com.learn.english;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.os.Looper;

import java.lang.reflect.Field;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.FirebaseApp;
import com.google.firebase.functions.FirebaseFunctions;
import com.learn.english.common.EPUtility;
import com.learn.english.database.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * What Android does for the app at process start and Robolectric does not: a device profile of
 * a retail phone, and the content providers of the manifest (androidx.startup's WorkManager
 * initializer, FirebaseInitProvider) created before anything else runs.
 */
public final class AppHost {

    private AppHost() {
    }

    @SuppressWarnings("unchecked")
    public static Application start() throws Exception {
        ShadowBuild.setFingerprint("google/oriole/oriole:15/AP3A/1:user/release-keys");
        ShadowBuild.setTags("release-keys");
        ShadowBuild.setProduct("oriole");
        ShadowBuild.setDevice("oriole");
        ShadowBuild.setHardware("oriole");
        ShadowBuild.setModel("Pixel 6");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setBrand("google");
        // Android's runtime logs an uncaught exception (Crashlytics hands it on to this handler)
        Thread.setDefaultUncaughtExceptionHandler((thread, e) ->
                System.err.println("FATAL EXCEPTION in " + thread.getName() + ": " + android.util.Log.getStackTraceString(e)));
        // a new process: no statics left from an earlier start in this JVM
        FirebaseApp.clearInstancesForTest();
        reset(WorkManagerImpl.class, "sDelegatedInstance");
        reset(WorkManagerImpl.class, "sDefaultInstance");
        reset(AppInitializer.class, "sInstance");
        reset(DatabaseHelper.class, "mDBHelper").close();
        EPUtility.isDebugModeOn = false;
        // callable functions go to a closed port here, as offline, unless a test serves them
        System.setProperty(FirebaseFunctions.EMULATOR_PROPERTY, "127.0.0.1:1");
        Application app = RuntimeEnvironment.getApplication();
        // Android names the process after the package when the manifest names none
        if (app.getApplicationInfo().processName == null) {
            app.getApplicationInfo().processName = app.getPackageName();
        }
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo p : providers) {
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(p.name), p.authority);
        }
        // bindService reaches the manifest's Firebase sessions service, as on a device
        Class<? extends Service> sessions = Class.forName("com.google.firebase.sessions.SessionLifecycleService").asSubclass(Service.class);
        Intent bind = new Intent(app, sessions);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(sessions, bind).create().get().onBind(bind));
        return app;
    }

    /** Clears a static field; returns what it held, or a no-op closeable. */
    private static AutoCloseable reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, null);
        return old instanceof AutoCloseable ? (AutoCloseable) old : () -> { };
    }

    /** Runs the main looper until nothing is due, waiting for background threads meanwhile. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
