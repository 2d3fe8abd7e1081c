/*
 * Drives LauncherActivity through Robolectric to pin how it obtains the learner's email and then
 * leaves for another screen. On start it launches the credential hint picker for a result. A
 * picked credential stores EMAIL and USER_NAME; a cancel falls back to an account picker with
 * request code 9001. Cancelling that too shows an explanation dialog whose positive button asks
 * again with request code 10001. A stored email skips the pickers. Home follows a 2-second splash
 * unless the intent's "activity" extra names an accepted screen, and build tags of test-keys get a
 * toast and no picker.
 */
package com.learn.english.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.google.android.gms.auth.api.credentials.Credential;
import com.learn.english.AppHost;
import com.learn.english.common.preferences.EPPreferences;
import com.learn.english.question.QuestionPractice;
import com.learn.english.quiz.DailyQuizList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private Application app;

    @Before
    public void startProcess() throws Exception {
        app = AppHost.start();
    }

    private LauncherActivity launch(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so whatever the
        // launcher starts during those callbacks is already recorded when this returns.
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void pickedHintEmailIsStoredAndHomeFollowsTheSplash() throws Exception {
        LauncherActivity launcher = launch(launcherIntent());
        // A start for a result is recorded in both the for-result queue and the plain queue. The
        // picker is therefore also taken from the plain queue below, so that the next plain entry
        // can later be home.
        Intent picker = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.api.credentials.PICKER", picker.getAction());
        shadowOf(launcher).getNextStartedActivity(); // the picker

        // receiveResult delivers the result to the launcher for that picker intent, with the
        // credential parcelled under Credential.EXTRA_KEY.
        shadowOf(launcher).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Credential.EXTRA_KEY,
                new Credential.Builder("learner@example.com").setName("Learner").build()));
        assertEquals("learner@example.com", EPPreferences.get(app, "EMAIL", ""));
        assertEquals("Learner", EPPreferences.get(app, "USER_NAME", ""));

        // peek leaves the queue as it is, and null shows nothing has started yet. settle(2500)
        // then lets the delayed start of home run.
        assertNull("the splash stays for 2 s", shadowOf(launcher).peekNextStartedActivity());
        AppHost.settle(2500);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void cancelledHintPickerFallsBackToTheAccountPicker() throws Exception {
        LauncherActivity launcher = launch(launcherIntent());
        Intent picker = shadowOf(launcher).getNextStartedActivityForResult().intent;
        shadowOf(launcher).receiveResult(picker, Activity.RESULT_CANCELED, null);

        org.robolectric.shadows.ShadowActivity.IntentForResult accounts = shadowOf(launcher).getNextStartedActivityForResult();
        // 9001 is the request code of the account picker that replaces a cancelled hint picker.
        assertEquals(9001, accounts.requestCode);
        shadowOf(launcher).receiveResult(accounts.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "chosen@example.com"));
        assertEquals("chosen@example.com", EPPreferences.get(app, "EMAIL", ""));
        AppHost.settle(2500);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledAccountPickerExplainsWhyAndAsksAgain() throws Exception {
        LauncherActivity launcher = launch(launcherIntent());
        // The first cancel answers the hint picker and the second answers the account picker that
        // follows it.
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.select_email_why_we_need_message), shadowOf(why).getMessage().toString());
        why.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The renewed account request appears in the queue only after this settle, and it uses
        // 10001 rather than 9001.
        AppHost.settle(0);
        assertEquals(10001, shadowOf(launcher).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void knownEmailSkipsThePickersAndOpensHomeAfterTheSplash() throws Exception {
        EPPreferences.put(app, "EMAIL", "known@example.com");
        LauncherActivity launcher = launch(launcherIntent());
        // With EMAIL already set, no activity at all is started for a result.
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
        AppHost.settle(2500);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activityExtraOpensTheNamedScreenAtOnce() throws Exception {
        EPPreferences.put(app, "EMAIL", "known@example.com");
        // A DailyQuizList name opens that screen immediately with no splash, and the launcher
        // finishes.
        LauncherActivity launcher = launch(launcherIntent().putExtra("activity", DailyQuizList.class.getName()));
        assertEquals(DailyQuizList.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // another app names an inner screen of this one: the launcher opens home as usual
        launcher = launch(launcherIntent().putExtra("activity", QuestionPractice.class.getName()));
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        AppHost.settle(2500);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheHintPickerTheDevicesAccountIsStoredAndHomeFollows() throws Exception {
        // checkActivities(true) makes a start fail when nothing resolves the intent. With the
        // accounts permission granted and one account added, the launcher stores that account's
        // name at once, with no picker result.
        shadowOf(app).checkActivities(true); // no app answers the hint picker
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(app)).addAccount(new Account("device@example.com", "com.google"));
        LauncherActivity launcher = launch(launcherIntent());
        assertEquals("device@example.com", EPPreferences.get(app, "EMAIL", ""));
        AppHost.settle(2500);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rootedDeviceIsRefusedWithAToast() throws Exception {
        // A test-keys build tag is what triggers the refusal. The launcher finishes without
        // requesting any picker.
        ShadowBuild.setTags("test-keys");
        LauncherActivity launcher = launch(launcherIntent());
        assertEquals(app.getString(R.string.rooted_device_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
    }
}
