/*
 * Robolectric tests for the daily reminder. The home screen arms a repeating alarm aimed at
 * DailyQuizService, and that receiver posts a notification leading to the quiz list when the alarm
 * fires. Alarms are found by the component in their saved PendingIntent, and the fired intent is
 * passed to onReceive by hand.
 */
package com.learn.english.settings.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.learn.english.AppHost;
import com.learn.english.grammar.MainActivity;
import com.learn.english.grammar.R;
import com.learn.english.quiz.DailyQuizList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DailyQuizServiceTest {

    private Application app;

    @Before
    public void startProcess() throws Exception {
        app = AppHost.start();
    }

    /**
     * Keeps only alarms whose PendingIntent targets DailyQuizService, so alarms armed elsewhere in
     * the app do not change the counts.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> reminders() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        return alarms.getScheduledAlarms().stream()
                .filter(a -> DailyQuizService.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .toList();
    }

    @Test
    public void everyHomeResumeKeepsOneDailyReminderAlarm() {
        // setup() already resumes once, so pause().resume() gives a second resume, and there must
        // still be exactly one alarm.
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        List<ShadowAlarmManager.ScheduledAlarm> reminders = reminders();
        assertEquals(1, reminders.size());
        assertEquals(AlarmManager.INTERVAL_DAY, reminders.get(0).interval);
        // The first trigger must lie in the future and no more than one day away.
        long wait = reminders.get(0).triggerAtTime - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void theAlarmsBroadcastPostsTheReminderOpeningTheQuizList() {
        new DailyQuizService(app).setupTimeRemainingBroadcastAlarm();
        Intent fired = shadowOf(reminders().get(0).operation).getSavedIntent();
        // The saved intent goes to a new receiver instance, as the alarm would deliver it, so the
        // test never waits for real time.
        new DailyQuizService().onReceive(app, fired);

        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_reminder_title), reminder.extras.getString(Notification.EXTRA_TITLE));
        // The text is checked against the whole message array, since any one of its entries is
        // accepted.
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.notification_reminder_message))
                .contains(reminder.extras.getString(Notification.EXTRA_TEXT)));
        assertEquals(DailyQuizList.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
