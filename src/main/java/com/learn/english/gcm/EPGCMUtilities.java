/*
 * Fetches the Firebase Cloud Messaging token and keeps it in preferences. getRegistration returns
 * the token already stored and starts an asynchronous fetch. When that fetch completes, the
 * callback saves the previous token as OLD_GCM_REG, stores the new one as GCM_REG, and enqueues
 * EPRegistrationWorker. If no usable token arrives, an alarm wakes
 * EPRegistrationBroadacastReceiver ten minutes later.
 */
package com.learn.english.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.learn.english.common.EPUtility;
import com.learn.english.common.preferences.EPPreferences;
import com.learn.english.common.preferences.EPPrefs;
import com.learn.english.user.EPRegistrationBroadacastReceiver;
import com.learn.english.user.EPRegistrationWorker;

public class EPGCMUtilities {


    /**
     * Used for preferences, WorkManager and the alarm, including inside the asynchronous callback,
     * which can run after getRegistration has returned.
     */
    private Context mContext;

    public EPGCMUtilities(Context context){
        this.mContext=context;
    }

    /**
     * Returns the GCM_REG value read before the fetch starts, or "" when none is stored. A token
     * obtained by this call only shows up on a later call or through preferences.
     */
    public String getRegistration() {
        EPUtility.showLogs("devlog getRegistration:" + FirebaseMessaging.getInstance().getToken());

        String registrationId= EPPreferences.get(mContext,EPPrefs.GCM_REG, "");

        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            EPUtility.showLogs("devlog gcm onComplete");
                            EPUtility.showLogs("devlog gcm:"+task.isSuccessful());
                            EPUtility.showLogs("devlog gcm:"+task.toString());
                            if (!task.isSuccessful()) {
                                EPUtility.showLogs("gcm error:"+task.getException());
                            }
                            // A failed task has no result; fall through to the retry below
                            String registrationId=task.isSuccessful() ? task.getResult() : null;
                            EPUtility.showLogs("devlog registrationId:"+registrationId);

                            if(!EPUtility.isValidString(registrationId)){
                                // Schedules a retry in ten minutes and carries on, so the steps
                                // below still run.
                                setupNextRegistrationBroadcastAlarm(10);
                            }

                            // The old value is copied before GCM_ID is overwritten, so it stays
                            // readable afterwards. A failed fetch keeps the stored token.
                            String previousKey = EPPreferences.get(mContext,EPPrefs.GCM_REG, "");
                            if (EPUtility.isValidString(previousKey)) {
                                EPPreferences.put(mContext.getApplicationContext(), EPPrefs.OLD_GCM_REG, previousKey);
                            }
                            if (EPUtility.isValidString(registrationId)) {
                                EPPreferences.put(mContext.getApplicationContext(), EPPrefs.GCM_REG, registrationId);
                            }

                            WorkManager
                                    .getInstance(mContext)
                                    .enqueue(OneTimeWorkRequest.from(EPRegistrationWorker.class));
                        }
                    });
        } catch (Throwable e) {
            // A failure while starting the fetch is swallowed and printed only in debug mode; the
            // stored value is still returned.
            if(EPUtility.isDebugModeOn)EPUtility.printStackTrace(e);
        }

        return registrationId;
    }

    private static final String SENDER_ID = "236100957734"; // GCM

    /**
     * Sets a one-shot wakeup alarm duration minutes from now; for example, 10 gives 10 × 60000 =
     * 600000 ms. Request code 1000 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each
     * call, so a new alarm replaces any pending one instead of adding another.
     */
    private void setupNextRegistrationBroadcastAlarm(int duration) {

        Intent registrationIntent = new Intent(mContext, EPRegistrationBroadacastReceiver.class);
        PendingIntent registrationPendingIntent = PendingIntent.getBroadcast(
                mContext, 1000, registrationIntent,
                 PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);

        // duration is in minutes
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis()
                        + (duration * 60000),
                registrationPendingIntent);
    }
}
