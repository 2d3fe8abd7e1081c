/*
 * Entry point for the sign-in flow that reacts to any broadcast: it reads three stored preference
 * flags and, if any of them is still false, enqueues one EPRegistrationWorker run through
 * WorkManager. The worker's retry alarm targets this receiver, so every retry passes through the
 * same check.
 */
package com.learn.english.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.learn.english.common.preferences.EPPreferences;
import com.learn.english.common.preferences.EPPrefs;

public class EPRegistrationBroadacastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.i("Example","onReceive");
        if(shouldInvokeRegistration(context)) {
            Log.i("Example","starting registration");
            WorkRequest uploadWorkRequest = OneTimeWorkRequest.from(EPRegistrationWorker.class);
            WorkManager.getInstance(context).enqueue(uploadWorkRequest);
        }
    }

    private static boolean isUserLoggedIn(Context context){
        return EPPreferences.get(context, EPPrefs.IS_LOGGED_IN, false);
    }

    private static boolean isGCMUpdated(Context context){
        return EPPreferences.get(context, EPPrefs.IS_GCM_UPDATED, false);
    }

    private static boolean isSyncedInitially(Context context){
        return EPPreferences.get(context, EPPrefs.IS_SYNCED_INITIALLY, false);
    }

    public static boolean shouldInvokeRegistration(Context context){
        // Flags that were never stored read as false, so a fresh install with empty preferences
        // starts registration; this returns false only when all three are true.
        return !isUserLoggedIn(context) || !isGCMUpdated(context) || !isSyncedInitially(context);
    }

}
