/*
 * Runs unzips on the IntentService worker thread, one queued intent at a time. onHandleIntent
 * requires non-empty zip-path and target extras and hands them to FileUnzipper. It posts a
 * notification only when extraction succeeded, and a failure produces no notification.
 */
package com.learn.english.common.unzip;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import com.learn.english.grammar.R;

public class FileUnzipperService extends IntentService {

    public static final String EXTRA_ZIP_FILE = "ZIP_FILE_PATH";
    public static final String EXTRA_UNZIP_LOCATION = "WHERE_TO_UNZIP";

    public static final String EXTRA_NOTIFICATION_INTENT = "NOTIFICATION_INTENT";
    public static final String EXTRA_NOTIFICATION_MSG = "NOTIFICATION_MESSAGE";
    public static final String EXTRA_NOTIFICATION_TITLE = "NOTIFICATION_TITLE";

    /**
     * Fixed id, so each new notification replaces the previous one from this service rather than
     * stacking.
     */
    public static final int NOTIFICATION_ID = 6458;

    public FileUnzipperService() {
        // The worker thread gets an empty name.
        super("");
    }

    /**
     * Falls back to the app name when the title is null or empty; a null message becomes empty
     * text.
     */
    private void showNotification(PendingIntent pendingIntent, String title, String msg) {
        if (title == null || title.isEmpty()) {
            title = getString(R.string.app_name);
        }
        
        if(msg == null) {
            msg = "";
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ic_launcher);

        // Tapping fires the pending intent, and auto-cancel then removes the notification; the
        // light blinks green, one second on and one second off, where the device supports it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(largeIcon)
                .setContentIntent(pendingIntent)
                .setLights(Color.GREEN, 1000, 1000)
                .setAutoCancel(true);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Blocks the worker thread for the whole copy and extraction and returns FileUnzipper's
     * success flag.
     */
    private boolean unzipFile(String zipFile, String unzipLocation) {
        FileUnzipper fileUnzipper = new FileUnzipper(zipFile, unzipLocation);
        return fileUnzipper.unzip();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Both extras must be present and non-empty; otherwise the intent is dropped with no
        // notification.
        if (intent.hasExtra(EXTRA_ZIP_FILE) && intent.hasExtra(EXTRA_UNZIP_LOCATION)) {
            String zipFile = intent.getStringExtra(EXTRA_ZIP_FILE);
            String unzipLocation = intent.getStringExtra(EXTRA_UNZIP_LOCATION);

            if (zipFile != null && !zipFile.isEmpty()
                    && unzipLocation != null && !unzipLocation.isEmpty()) {
                boolean unzipped = unzipFile(zipFile, unzipLocation);

                // Posted only when the archive was extracted and the pending-intent extra is
                // present. Its value may still be null.
                if(unzipped && intent.hasExtra(EXTRA_NOTIFICATION_INTENT)) {
                    PendingIntent pendingIntent = intent.getParcelableExtra(EXTRA_NOTIFICATION_INTENT);
                    String notificationTitle = intent.getStringExtra(EXTRA_NOTIFICATION_TITLE);
                    String notificationMessage = intent.getStringExtra(EXTRA_NOTIFICATION_MSG);
                    showNotification(pendingIntent, notificationTitle, notificationMessage);
                }
            }
        }
        // IntentService stops the service itself once the last queued intent is handled.
    }
}
