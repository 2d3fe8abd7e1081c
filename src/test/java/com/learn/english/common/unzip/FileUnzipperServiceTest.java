/*
 * Exercises the unzip service under Robolectric. Each test writes a small archive into the cache
 * directory with zip(), passes paths through intent extras to deliver(), and then inspects the
 * files directory and the shadow notification manager. The tests pin three cases: a complete
 * intent extracts every entry, removes the temporary copy and posts the given message under the
 * app name; a missing or empty extra leaves no files and no notification; and an entry that
 * resolves outside the target makes FileUnzipper extract nothing at all.
 */
package com.learn.english.common.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.learn.english.AppHost;
import com.learn.english.grammar.R;
import com.learn.english.quiz.DailyQuizList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUnzipperServiceTest {

    private Application app;

    @Before
    public void startProcess() throws Exception {
        app = AppHost.start();
    }

    /**
     * Every call rewrites the same data.zip, so each test's archive replaces the last one. Each
     * entry's body is "content of " plus its name, which lets a test check a nested entry's bytes:
     * "dir/b.json" reads back as "content of dir/b.json".
     */
    private File zip(String... entries) throws Exception {
        File zip = new File(app.getCacheDir(), "data.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                out.write(("content of " + name).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    private FileUnzipperService deliver(Intent intent) {
        // create() only runs onCreate, so the work happens in the explicit onHandleIntent call on
        // the test thread and is finished before deliver returns.
        FileUnzipperService service = Robolectric.buildIntentService(FileUnzipperService.class, intent).create().get();
        service.onHandleIntent(intent);
        return service;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void anIntentUnzipsTheFileAndPostsItsNotification() throws Exception {
        // Every test here passes the target with a trailing slash appended to its path.
        File target = new File(app.getFilesDir(), "Data");
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent(app, DailyQuizList.class), PendingIntent.FLAG_IMMUTABLE);
        FileUnzipperService service = deliver(new Intent(app, FileUnzipperService.class)
                .putExtra(FileUnzipperService.EXTRA_ZIP_FILE, zip("a.json", "dir/b.json").getPath())
                .putExtra(FileUnzipperService.EXTRA_UNZIP_LOCATION, target.getPath() + "/")
                .putExtra(FileUnzipperService.EXTRA_NOTIFICATION_INTENT, open)
                .putExtra(FileUnzipperService.EXTRA_NOTIFICATION_MSG, "Ready"));

        assertEquals("content of dir/b.json", Files.readString(new File(target, "dir/b.json").toPath()));
        assertTrue(new File(target, "a.json").exists());
        assertFalse("the temporary copy is removed", new File(target, "temp.zip").exists());
        Notification posted = shadowOf(notifications()).getNotification(FileUnzipperService.NOTIFICATION_ID);
        assertEquals(app.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ready", posted.extras.getString(Notification.EXTRA_TEXT));
        assertFalse("intents queued behind this one are still handled", shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aMissingOrEmptyExtraDoesNothing() throws Exception {
        File target = new File(app.getFilesDir(), "Data");
        // The first intent lacks the unzip location and the second has an empty zip path. Both
        // point at the same target, so neither may leave a.json or a notification behind.
        deliver(new Intent(app, FileUnzipperService.class).putExtra(FileUnzipperService.EXTRA_ZIP_FILE, zip("a.json").getPath()));
        deliver(new Intent(app, FileUnzipperService.class)
                .putExtra(FileUnzipperService.EXTRA_ZIP_FILE, "")
                .putExtra(FileUnzipperService.EXTRA_UNZIP_LOCATION, target.getPath() + "/"));
        assertFalse(new File(target, "a.json").exists());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void anArchiveWithAnEntryOutsideTheTargetExtractsNothing() throws Exception {
        File target = new File(app.getFilesDir(), "Data");
        // FileUnzipper is called directly, without the service. "../escaped.json" would land in
        // the files directory beside Data. Checking that good.json is also absent shows that one
        // bad entry stops the whole extraction rather than being skipped.
        new FileUnzipper(zip("good.json", "../escaped.json").getPath(), target.getPath() + "/").unzip();
        assertFalse(new File(app.getFilesDir(), "escaped.json").exists());
        assertFalse(new File(target, "good.json").exists());
    }
}
