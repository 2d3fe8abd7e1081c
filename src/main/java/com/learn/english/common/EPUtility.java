/*
 * Static helpers that the rest of the app calls for debug-gated logging, error logging, reading a
 * file as text, connectivity and version checks, and string and activity-state tests. The only
 * shared state is isDebugModeOn, which showLogs reads on every call, so setting it takes effect at
 * once.
 */
package com.learn.english.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Small helpers shared by the screens, services and workers: logging, files, connectivity and
 * the app's version.
 */
public final class EPUtility {

    private static final String TAG = "EnglishGrammar";

    /** Set for the debug account; lets a rooted or emulated device start and turns on logs. */
    public static boolean isDebugModeOn = false;

    private EPUtility() {
    }

    /**
     * Writes nothing unless isDebugModeOn is true, whereas printStackTrace always logs.
     */
    public static void showLogs(String message) {
        if (isDebugModeOn) {
            Log.d(TAG, message);
        }
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, "error", e);
    }

    /** The whole file as UTF-8 text. */
    public static String readFile(Context context, String path) throws IOException {
        // The context is not used. A missing or unreadable file throws IOException to the caller
        // rather than giving empty text.
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get 0 instead of an exception when the package lookup fails.
            return 0;
        }
    }

    public static boolean isValidString(String value) {
        // Rejects null, blank text and the word null in any case, so "  " and "NULL" both give
        // false.
        return value != null && !value.trim().isEmpty() && !value.equalsIgnoreCase("null");
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // A null activity counts as destroyed, so callers need no separate null check before UI
        // work.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void subscribeToTopic(String topic, Context context) {
        // The subscription completes asynchronously, and its outcome is only logged in debug mode,
        // so a failure is otherwise silent.
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(task -> showLogs("subscribed to " + topic + ": " + task.isSuccessful()));
    }
}
