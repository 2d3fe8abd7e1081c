/*
 * Schedules and delivers a daily quiz reminder. An instance built with a context sets a repeating
 * alarm at REMINDER_HOUR. The system later creates the receiver through the no-argument
 * constructor and calls onReceive, which posts a notification with a random message that opens the
 * quiz list. The alarm's PendingIntent always has the same target and request code, so setting it
 * again replaces the earlier alarm instead of adding another.
 */
package com.learn.english.settings.reminder;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.learn.english.grammar.R;
import com.learn.english.quiz.DailyQuizList;

import java.util.Calendar;
import java.util.Random;

/**
 * The daily quiz reminder: sets one repeating daily alarm, and as the alarm's receiver posts the
 * reminder notification that opens the quiz list.
 */
public class DailyQuizService extends BroadcastReceiver {

    /** The hour of the day the reminder fires at. */
    private static final int REMINDER_HOUR = 9;
    /**
     * Shared by the alarm broadcast and the notification's activity PendingIntent. A broadcast and
     * an activity PendingIntent are told apart by kind, so they do not clash.
     */
    private static final int REMINDER_REQUEST_CODE = 2000;
    /**
     * With a fixed id, each new reminder replaces any earlier one still showing.
     */
    private static final int REMINDER_NOTIFICATION_ID = 2001;

    /**
     * Set only by the one-argument constructor and needed for setting the alarm. onReceive uses
     * the context it is given.
     */
    private Context mContext;

    public DailyQuizService() {
    }

    public DailyQuizService(Context context) {
        mContext = context;
    }

    /** Sets (or replaces) the daily alarm, first at the next REMINDER_HOUR o'clock. */
    public void setupTimeRemainingBroadcastAlarm() {
        Intent intent = new Intent(mContext, DailyQuizService.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, REMINDER_REQUEST_CODE, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, REMINDER_HOUR);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // A time already reached today moves the first alarm to tomorrow. At 10:30 the alarm first
        // fires at 9:00 tomorrow, and at 8:15 it fires at 9:00 today.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time even when the device sleeps, and then repeats every
        // INTERVAL_DAY.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String[] messages = context.getResources().getStringArray(R.array.notification_reminder_message);
        String channelId = context.getString(R.string.channel_id);
        Intent open = new Intent(context, DailyQuizList.class);
        open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, REMINDER_REQUEST_CODE, open,
                PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0. Creating a channel that already
        // exists keeps its user settings, so this can run on every reminder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.notification_reminder_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed id means posting replaces the previous reminder, and setAutoCancel removes it
        // when tapped.
        manager.notify(REMINDER_NOTIFICATION_ID, new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.notification_reminder_title))
                .setContentText(messages[new Random().nextInt(messages.length)])
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build());
    }
}
