/*
 * Performs the app's sign-in step on WorkManager's background thread. While the stored logged-in
 * flag is false, it resolves an email and a push token and calls the processAppLogin Firebase
 * callable; otherwise, while the token flag is false, it calls saveGCM. Each call completes later
 * in a listener that writes the outcome to EPPreferences, the state shared with
 * EPRegistrationBroadacastReceiver and later runs. Failure paths schedule an alarm that broadcasts
 * to that receiver an hour later, so the flags are rechecked and this worker is enqueued again.
 * Defaults.initInstance must run before the static fields of Defaults are read.
 */
package com.learn.english.user;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.learn.english.CPFirestore.FirebaseFunctionInstance;
import com.learn.english.common.EPUtility;
import com.learn.english.common.preferences.EPPreferences;
import com.learn.english.common.preferences.EPPrefs;
import com.learn.english.gcm.EPGCMUtilities;
import com.learn.english.settings.defaults.Defaults;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

public class EPRegistrationWorker extends Worker {

    /**
     * Context handed in by WorkManager, used for preference reads, the account scan and the alarm
     * service; the asynchronous listeners write through getApplicationContext() instead.
     */
    public Context context;
    /**
     * Fixed value sent as the passwd parameter of every processAppLogin request.
     */
    public final static String APP_LOGIN_PASSWD = "APP_LOGIN_PASSWD";
    /**
     * Account type that retrieveEmail favours: a matching account of this type whose name ends in
     * gmail.com ends the scan.
     */
    public final static String ACCOUNT_TYPE_GOOGLE = "com.google";

    public EPRegistrationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Returns success even on failure, and even while the call is still in flight. Retries come
     * from the alarm, not from WorkManager's retry policy. A logged-in user whose token is not yet
     * saved gets the token update instead of the login.
     */
    @NonNull
    @Override
    public Result doWork() {
        EPUtility.showLogs("devlog doWork:" + isUserLoggedIn(context));
        // Only one step runs per call: login when not logged in, otherwise the token update when
        // it is not saved; with both flags true, no server call is made.
        if(!isUserLoggedIn(context))
            try {
                startRegistration();
            } catch (Throwable e) {
                // Only exceptions thrown before the call is started land here, for example from
                // getGcmRegistration or while building the request; the Task listeners run after
                // doWork has returned.
                EPUtility.printStackTrace(e);
                loginFailed();
            }
        else if(!isGCMUpdated(context))
            try {
                // startGcmUpdate reads Defaults.userId, course and languageId.
                Defaults.initInstance(getApplicationContext());
                startGcmUpdate();
            } catch (Throwable e) {
                EPUtility.printStackTrace(e);
                gcmUpdateFailed();
            }
        return Result.success();
    }

    private static boolean isUserLoggedIn(Context context){
        return EPPreferences.get(context, EPPrefs.IS_LOGGED_IN, false);
    }

    private String retrieveEmail() {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;// android.util.Patterns for Email
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccounts();
        String emailValue = "";
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                if (account.type.equals(ACCOUNT_TYPE_GOOGLE)) {
                    emailValue = account.name;
                    if(emailValue.endsWith("gmail.com"))
                        break;
                } else {
                    emailValue = account.name;
                }
            }
        }
        // Only a non-blank result is cached in DEFAULT_EMAIL, which startRegistration reads first,
        // so a device with no match is scanned again on the next attempt.
        if(emailValue != null && !emailValue.trim().equals("")){
            EPPreferences.put(context, EPPrefs.DEFAULT_EMAIL, emailValue);
        }
        return emailValue;
    }

    /**
     * Returns the token saved in GCM_REG when it is non-blank, otherwise asks EPGCMUtilities for
     * one. A newly obtained token is not saved here; it reaches GCM_REG only after a server call
     * with it succeeds. Callers check for null.
     */
    private String getGcmRegistration() {
        String gcmId = EPPreferences.get(context,EPPrefs.GCM_REG,"");
        EPUtility.showLogs("devlog gcm:"+gcmId);
        if(gcmId == null || gcmId.trim().equals(""))
            gcmId = new EPGCMUtilities(context).getRegistration();
        return gcmId;
    }

    /**
     * All three failure hooks schedule the same alarm, and the receiver then rechecks every flag
     * rather than only the step that failed.
     */
    private void loginFailed(){
        setupNextRegistrationBroadcastAlarm();
    }

    private void gcmUpdateFailed(){
        setupNextRegistrationBroadcastAlarm();
    }

    private void syncFailed(){
        setupNextRegistrationBroadcastAlarm();
    }

    private static boolean isGCMUpdated(Context context){
        return EPPreferences.get(context, EPPrefs.IS_GCM_UPDATED, false);
    }

    private static boolean isSyncedInitially(Context context){
        return EPPreferences.get(context, EPPrefs.IS_SYNCED_INITIALLY, false);
    }

    /**
     * Same test as the receiver's: true while any of the three stored flags is false.
     */
    public static boolean shouldInvokeRegistration(Context context){
        return !isUserLoggedIn(context) || !isGCMUpdated(context) || !isSyncedInitially(context);
    }

    /**
     * Request code 1000 and the same receiver component are used every time, so getBroadcast
     * returns the matching PendingIntent and AlarmManager.set replaces any alarm already set for
     * it; repeated failures leave a single pending retry.
     */
    private void setupNextRegistrationBroadcastAlarm(){
        Intent intent = new Intent(context, EPRegistrationBroadacastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 1000, intent,  PendingIntent.FLAG_IMMUTABLE
        );
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // retry in one hour
        long nextAlarmAt = System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR;
        // RTC_WAKEUP fires even while the device sleeps, and set() is inexact from API 19 on: a
        // failure at 10:00:00 targets 11:00:00, and delivery may come somewhat later.
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmAt, pendingIntent);
        Log.i("Example","Next Login is scheduled at: "+new Timestamp(nextAlarmAt));
    }

    /**
     * The identifier is chosen in this order: the stored DEFAULT_EMAIL, then the account scan,
     * then the push token itself. With no saved email, no matching accounts and token abc, the
     * request goes out with email abc.
     */
    private void startRegistration() throws Throwable {
        String id = getGcmRegistration();
        String email = EPPreferences.get(context, EPPrefs.DEFAULT_EMAIL, "");
        String username = EPPreferences.get(context, "USER_NAME", "");
        EPUtility.showLogs("devlog startRegistration email:"+email+"/"+id+"/"+username);
        if(email == null || email.trim().equals("")){
            email = retrieveEmail();
        }
        if(email == null || email.trim().equals("")){
            email = id;
        }

        // A null token stops the login. A blank token still passes when an email was found, so the
        // call goes ahead and the success branch then takes the gcmUpdateFailed path.
        if(email == null || email.trim().equals("") || id == null) {
            loginFailed();
            return;
        }

        // Must precede the reads of Defaults.course and Defaults.languageId below.
        Defaults.initInstance(getApplicationContext());

        final String currentVersion = String.valueOf(EPUtility.getAppVersionCode(context));
        // Request body for the callable: device is a nested map of model and manufacturer,
        // language is sent as a string, and both collection names are fixed.
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("passwd", APP_LOGIN_PASSWD);
        params.put("signedUpFrom", "android");
        params.put("gcmId", id);
        params.put("firstName", username);
        HashMap<String, Object> deviceIdObject = new HashMap<>();
        deviceIdObject.put("model", Build.MODEL);
        deviceIdObject.put("manufacturer", Build.MANUFACTURER);
        params.put("device", deviceIdObject);
        params.put("course", Defaults.course);
        params.put("language", String.valueOf(Defaults.languageId));
        params.put("appVersion", currentVersion);
        params.put("loginSignup", true);
        params.put("userCollection", "EnglishGrammarUserCollection");
        params.put("gcmCollection", "EnglishGrammarGCMCollection");

        FirebaseFunctionInstance.getMumbaiRegionFunctionInstance(getApplicationContext())
                .getHttpsCallable("processAppLogin")
                .call(params)
                .<Map<String, Object>>continueWith(task -> {
                    // This continuation runs on either success or failure, but if the task
                    // has failed then getResult() will throw an Exception which will be
                    // propagated down.
                    EPUtility.showLogs("devlog app login result:"+task.getResult().getData());
                    // Data that is not a HashMap fails this cast, which fails the task and leads
                    // to loginFailed in the listener.
                    return (HashMap<String, Object>) task.getResult().getData();
                })
                .addOnCompleteListener(new OnCompleteListener<Map<String, Object>>() {
                    @Override
                    public void onComplete(@NonNull Task<Map<String, Object>> task) {
                        EPUtility.showLogs("devlog processAppLogin task result"+(task.isSuccessful() ? task.getResult() : task.getException()));
                        Map result = task.isSuccessful() ? task.getResult() : null;
                        if (task.isSuccessful()) {
                            EPUtility.showLogs("devlog task processAppLogin success");
                            // EMAIL stores the identifier actually sent, which may be the push
                            // token; startGcmUpdate sends it again later.
                            EPPreferences.put(getApplicationContext(), EPPrefs.IS_LOGGED_IN, true);
                            EPPreferences.put(getApplicationContext(), EPPrefs.EMAIL, params.get("email").toString());
                            // uuid is optional in the reply; when present it goes to USER_ID and
                            // to Defaults.userId, which startGcmUpdate sends as uuid.
                            if(result.containsKey("uuid")) {
                                EPPreferences.put(getApplicationContext(), EPPrefs.USER_ID, result.get("uuid").toString());
                                Defaults.userId = result.get("uuid").toString();
                            }
                            // With a blank token the user ends up logged in but IS_GCM_UPDATED
                            // stays false, so after the alarm the next run takes the
                            // startGcmUpdate branch.
                            if(!id.equalsIgnoreCase("")) {
                                EPPreferences.put(getApplicationContext(), EPPrefs.IS_GCM_UPDATED, true);
                                EPPreferences.put(getApplicationContext(), EPPrefs.GCM_REG, id);
                            }else{
                                gcmUpdateFailed();
                            }
                        } else {
                            EPUtility.showLogs("devlog task processAppLogin failed");
                            // IS_LOGGED_IN stays false, so the retry attempts login again from the
                            // start.
                            loginFailed();
                        }
                    }
                });
    }

    /**
     * Sends the token with the email saved at login (EMAIL, not DEFAULT_EMAIL). Only a null token
     * stops the call; a blank one is sent and then handled in the listener.
     */
    private void startGcmUpdate() throws Throwable {
        String id = getGcmRegistration();
        String email = EPPreferences.get(context, EPPrefs.EMAIL, "");
        if(id == null) {
            gcmUpdateFailed();
            return;
        }
        final String currentVersion = String.valueOf(EPUtility.getAppVersionCode(context));
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("gcmId", id);
        params.put("uuid", Defaults.userId);
        HashMap<String, Object> deviceIdObject = new HashMap<>();
        deviceIdObject.put("model", Build.MODEL);
        deviceIdObject.put("manufacturer", Build.MANUFACTURER);
        params.put("device", deviceIdObject);
        params.put("course", Defaults.course);
        params.put("language", String.valueOf(Defaults.languageId));
        params.put("appVersion", currentVersion);
        params.put("loginSignup", true);
        params.put("userCollection", "EnglishGrammarUserCollection");
        params.put("gcmCollection", "EnglishGrammarGCMCollection");

        FirebaseFunctionInstance.getMumbaiRegionFunctionInstance(getApplicationContext())
                .getHttpsCallable("saveGCM")
                .call(params)
                .<Map<String, Object>>continueWith(task -> {
                    // This continuation runs on either success or failure, but if the task
                    // has failed then getResult() will throw an Exception which will be
                    // propagated down.
                    EPUtility.showLogs("devlog save gcm result:"+task.getResult().getData());
                    return (HashMap<String, Object>) task.getResult().getData();
                })
                .addOnCompleteListener(new OnCompleteListener<Map<String, Object>>() {
                    @Override
                    public void onComplete(@NonNull Task<Map<String, Object>> task) {
                        EPUtility.showLogs("devlog saveGCM task result"+(task.isSuccessful() ? task.getResult() : task.getException()));
                        Map<String, Object> result = task.isSuccessful() ? task.getResult() : null;
                        // Success needs a successful task and a success entry whose text parses as
                        // true, ignoring case: Boolean true or "TRUE" pass, while "yes", 1 or a
                        // missing key lead to gcmUpdateFailed.
                        if (task.isSuccessful() && result.containsKey("success") && Boolean.parseBoolean(Objects.requireNonNull(result.get("success")).toString())) {
                            // The flag and GCM_REG are written together, so GCM_REG then holds the
                            // token that was just sent.
                            if(!id.equalsIgnoreCase("")) {
                                EPPreferences.put(getApplicationContext(), EPPrefs.IS_GCM_UPDATED, true);
                                EPPreferences.put(getApplicationContext(), EPPrefs.GCM_REG, id);
                            }else{
                                gcmUpdateFailed();
                            }
                        } else {
                            EPUtility.showLogs("devlog saveGCM failed");
                            gcmUpdateFailed();
                        }
                    }
                });
    }


}
