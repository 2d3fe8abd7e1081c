/*
 * Covers MainActivity, the home screen. The first start unpacks the bundled data into
 * Grammar/grammar.json and lists one row per entry of its data array. Each row's tile takes the
 * next of five colours, unless the level's number is a key in the QUESTION_COMPLETED_DATA
 * preference, which turns it green. The tests also follow taps into QuestionPractice,
 * DailyQuizList and ShareApp. They check the unseen-quiz badge read from DatabaseHelper, the
 * queued registration work, the notification permission flow with request code 1001, and the back
 * key. open() settles 300 ms after setup, before anything in the list is read.
 */
package com.learn.english.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.learn.english.AppHost;
import com.learn.english.common.preferences.EPPreferences;
import com.learn.english.database.DatabaseHelper;
import com.learn.english.question.QuestionPractice;
import com.learn.english.quiz.DailyQuizList;
import com.learn.english.user.EPRegistrationWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void startProcess() throws Exception {
        app = AppHost.start();
    }

    private ActivityController<MainActivity> open() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.settle(300);
        return home;
    }

    /**
     * getView is called with no recycled view, so each call inflates a fresh row from the
     * adapter's current data rather than returning what is on screen.
     */
    private static View row(MainActivity home, int position) {
        ListView levels = home.findViewById(R.id.choose_level);
        return levels.getAdapter().getView(position, null, levels);
    }

    private int tile(MainActivity home, int position) {
        // The tile background must be a ColorDrawable, or the cast fails. Its ARGB int is compared
        // with the app's colour resources.
        return ((ColorDrawable) row(home, position).findViewById(R.id.imageLayout).getBackground()).getColor();
    }

    @Test
    public void firstStartUnpacksTheLevelsAndListsThemInColourCycle() throws Exception {
        // This is set before the first start so the first listing already sees it. The key is the
        // level number, one more than the row position, so level 2 is position 1.
        EPPreferences.put(app, "QUESTION_COMPLETED_DATA", "{\"2\":4}");
        MainActivity home = open().get();

        assertTrue(new File(app.getFilesDir(), "Grammar/grammar.json").exists());
        ListView levels = home.findViewById(R.id.choose_level);
        // The bundled data has six levels. With five colours, position 5 wraps back to the colour
        // of position 0.
        assertEquals(6, levels.getAdapter().getCount());
        assertEquals("Grammar level 1", ((TextView) row(home, 0).findViewById(R.id.title)).getText().toString());
        assertEquals(app.getColor(R.color.red), tile(home, 0));
        assertEquals(app.getColor(R.color.green), tile(home, 1)); // level 2 is completed
        assertEquals(app.getColor(R.color.pink), tile(home, 2));
        assertEquals(app.getColor(R.color.red), tile(home, 5)); // the five colours cycle
    }

    @Test
    public void aLevelCompletedMeanwhileIsGreenOnReturn() throws Exception {
        ActivityController<MainActivity> home = open();
        assertEquals(app.getColor(R.color.red), tile(home.get(), 0));
        home.pause();
        // The preference changes while the activity is paused, so only the resume can pick it up.
        // tile() then reads a freshly built row.
        EPPreferences.put(app, "QUESTION_COMPLETED_DATA", "{\"1\":5}"); // as the level's end screen saves it
        home.resume();
        assertEquals(app.getColor(R.color.green), tile(home.get(), 0));
    }

    @Test
    public void aSecondStartReadsTheUnpackedFileWithoutUnpackingAgain() throws Exception {
        File json = new File(app.getFilesDir(), "Grammar/grammar.json");
        json.getParentFile().mkdirs();
        // A file written before the first start is read as it is. Its single TestData entry gives
        // one row, where unpacking the bundled data again would have given six.
        Files.writeString(json.toPath(), "{\"data\":[{\"TestData\":[]}]}");
        MainActivity home = open().get();
        assertEquals(1, ((ListView) home.findViewById(R.id.choose_level)).getAdapter().getCount());
    }

    @Test
    public void tappingARowOpensThatLevel() throws Exception {
        MainActivity home = open().get();
        ListView levels = home.findViewById(R.id.choose_level);
        // Position 2 is the third row, so level 3 is started with its title.
        levels.performItemClick(row(home, 2), 2, 0);
        Intent level = shadowOf(home).getNextStartedActivity();
        assertEquals(QuestionPractice.class.getName(), level.getComponent().getClassName());
        assertEquals(3, level.getIntExtra("mTestNumber", 0));
        assertEquals("Grammar level 3", level.getStringExtra("title"));
    }

    @Test
    public void quizAndShareButtonsOpenTheirScreens() throws Exception {
        MainActivity home = open().get();
        home.findViewById(R.id.quizButton).performClick();
        assertEquals(DailyQuizList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.shareApp).performClick();
        assertEquals(ShareApp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quizBadgeCountsUnseenQuizzesAndHidesAtZero() throws Exception {
        DatabaseHelper db = DatabaseHelper.getDatabaseHelper(app);
        db.addArticle(1, "quiz", "One", 1000L, "english", "{}");
        db.addArticle(2, "quiz", "Two", 2000L, "english", "{}");
        db.addArticle(3, "article", "Not a quiz", 3000L, "english", "{}");
        // Only the two quiz rows count toward the badge; the article row is left out.
        ActivityController<MainActivity> home = open();
        TextView badge = home.get().findViewById(R.id.quizBadge);
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // After every quiz is marked seen, pause and resume refresh the same badge view, which is
        // hidden at zero instead of showing 0.
        for (com.learn.english.database.entities.Article quiz : db.getArticles("quiz", "english")) {
            quiz.setIsSeen(true);
            db.updateArticle(quiz);
        }
        home.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void startEnqueuesTheRegistrationWorker() throws Exception {
        open();
        // WorkManager tags each request with its worker's class name, so a non-empty list shows
        // that the start enqueued the worker.
        assertFalse(WorkManager.getInstance(app).getWorkInfosByTag(EPRegistrationWorker.class.getName()).get().isEmpty());
    }

    @Test
    public void deniedNotificationPermissionOpensTheAppsNotificationSettings() throws Exception {
        MainActivity home = open().get();
        // The first start asks for POST_NOTIFICATIONS. The denial is fed back by hand with request
        // code 1001, and it must lead to this app's notification settings plus a toast.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        home.onRequestPermissionsResult(1001, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals("Allow notification to receive daily quiz", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesWhenNoInterstitialHasLoaded() throws Exception {
        MainActivity home = open().get();
        // With no interstitial loaded, back finishes the activity at once.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
