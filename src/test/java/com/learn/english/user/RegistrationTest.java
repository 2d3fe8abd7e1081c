/*
 * Robolectric tests for sign-in and push-token registration run by
 * EPRegistrationBroadacastReceiver and EPRegistrationWorker. Each test seeds preference flags and
 * sets canned replies for the callable functions processAppLogin and saveGCM. It then fires the
 * receiver and polls until the worker has set the flags or re-armed the receiver's alarm. The
 * local server records each request body by function name, so tests check both what was sent and
 * what was stored. Failed or incomplete runs are checked through the alarm the code sets again.
 */
package com.learn.english.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.functions.FirebaseFunctions;
import com.learn.english.AppHost;
import com.learn.english.common.preferences.EPPreferences;
import com.learn.english.gcm.EPGCMUtilities;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * The callable functions are served by a small server on 127.0.0.1 that answers as the functions
 * backend would; the app's functions client is pointed at it by its setting.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private Application app;
    private HttpServer server;
    /**
     * Last request body per function name, written on the server's thread and read on the test
     * thread, hence a concurrent map.
     */
    private final Map<String, JSONObject> received = new ConcurrentHashMap<>();
    /**
     * Canned reply per function name; a function without one answers with a NOT_FOUND error.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();

    @Before
    public void startProcessAndBackend() throws Exception {
        app = AppHost.start();
        // Port 0 lets the system pick a free port, which is read back below for the emulator
        // setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Keeps only the last path segment, so a path ending in /processAppLogin is recorded
            // under "processAppLogin".
            String name = exchange.getRequestURI().getPath().replaceAll(".*/", "");
            try {
                received.put(name, new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            String reply = replies.getOrDefault(name, "{\"error\":{\"status\":\"NOT_FOUND\",\"message\":\"no such function\"}}");
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Any reply containing "error" goes out with status 500 and any other with 200, so the
            // client sees error bodies as failed calls.
            exchange.sendResponseHeaders(reply.contains("\"error\"") ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(FirebaseFunctions.EMULATOR_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopBackend() {
        // stop(0) closes the server at once, without waiting for open exchanges, freeing the port
        // for the next test.
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls up to 150 rounds of AppHost.settle(50) and returns quietly when they run out,
        // leaving the asserts that follow to report the failure.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            AppHost.settle(50);
        }
    }

    private boolean flag(String key) {
        return EPPreferences.get(app, key, false);
    }

    /**
     * Milliseconds until the first alarm aimed at the registration receiver, or -1 when none is
     * set, so a positive result means the receiver will run again.
     */
    private long registrationAlarmIn() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent target = shadowOf(alarm.operation).getSavedIntent();
            if (EPRegistrationBroadacastReceiver.class.getName().equals(target.getComponent().getClassName())) {
                return alarm.getTriggerAtMs() - System.currentTimeMillis();
            }
        }
        return -1;
    }

    private void broadcast() {
        // Calls onReceive directly with an explicit intent, as the alarm would deliver it.
        new EPRegistrationBroadacastReceiver().onReceive(app, new Intent(app, EPRegistrationBroadacastReceiver.class));
    }

    @Test
    public void theAlarmsBroadcastLogsInThroughProcessAppLoginAndStoresTheFlags() throws Exception {
        EPPreferences.put(app, "GCM_ID", "token-1");
        EPPreferences.put(app, "DEFAULT_EMAIL", "learner@example.com");
        replies.put("processAppLogin", "{\"result\":{\"uuid\":\"user-1\"}}");

        broadcast();
        waitFor(() -> flag("IS_LOGGED_IN"));

        JSONObject data = received.get("processAppLogin").getJSONObject("data");
        assertEquals("learner@example.com", data.getString("email"));
        assertEquals("token-1", data.getString("gcmId"));
        assertEquals("android", data.getString("signedUpFrom"));
        assertTrue(flag("IS_LOGGED_IN"));
        // On success the default email becomes EMAIL and the returned uuid becomes USER_ID.
        assertEquals("learner@example.com", EPPreferences.get(app, "EMAIL", ""));
        assertEquals("user-1", EPPreferences.get(app, "USER_ID", ""));
        // The token counts as sent because the login call carried it.
        assertTrue(flag("IS_GCM_UPDATED"));
        assertEquals("token-1", EPPreferences.get(app, "GCM_ID", ""));
        List<WorkInfo> runs = WorkManager.getInstance(app).getWorkInfosByTag(EPRegistrationWorker.class.getName()).get();
        assertEquals(WorkInfo.State.SUCCEEDED, runs.get(0).getState());
    }

    @Test
    public void aLoginWithoutATokenLeavesTheTokenFlagUnsetAndReArmsTheAlarm() throws Exception {
        EPPreferences.put(app, "DEFAULT_EMAIL", "learner@example.com");
        replies.put("processAppLogin", "{\"result\":{\"uuid\":\"user-1\"}}");

        broadcast();
        waitFor(() -> flag("IS_LOGGED_IN"));

        // With no stored token an empty gcmId is sent.
        assertEquals("", received.get("processAppLogin").getJSONObject("data").getString("gcmId"));
        assertTrue(flag("IS_LOGGED_IN"));
        assertFalse(flag("IS_GCM_UPDATED"));
        // The token flag stays unset, so the alarm is armed again to retry.
        assertTrue(registrationAlarmIn() > 0);
    }

    @Test
    public void aFailedLoginReArmsTheAlarmAnHourAhead() throws Exception {
        EPPreferences.put(app, "GCM_ID", "token-1");
        EPPreferences.put(app, "DEFAULT_EMAIL", "learner@example.com");
        // This error body gets status 500 from the server, so the login call fails.
        replies.put("processAppLogin", "{\"error\":{\"status\":\"INTERNAL\",\"message\":\"down\"}}");

        broadcast();
        waitFor(() -> registrationAlarmIn() > 0);

        assertFalse(flag("IS_LOGGED_IN"));
        // About one hour ahead, with 5 seconds allowed for the time the test itself takes.
        assertEquals(3600_000, registrationAlarmIn(), 5_000);
    }

    @Test
    public void aLoggedInUserWithoutASavedTokenSendsItThroughSaveGcm() throws Exception {
        // Already logged in but with the token not marked sent, so only saveGCM should be called.
        EPPreferences.put(app, "IS_LOGGED_IN", true);
        EPPreferences.put(app, "EMAIL", "learner@example.com");
        EPPreferences.put(app, "GCM_ID", "token-2");
        EPPreferences.put(app, "USER_ID", "user-1");
        replies.put("saveGCM", "{\"result\":{\"success\":true}}");

        broadcast();
        waitFor(() -> flag("IS_GCM_UPDATED"));

        JSONObject data = received.get("saveGCM").getJSONObject("data");
        assertEquals("token-2", data.getString("gcmId"));
        assertEquals("learner@example.com", data.getString("email"));
        assertEquals("user-1", data.getString("uuid"));
        assertTrue(flag("IS_GCM_UPDATED"));
        // A logged-in user is not sent through processAppLogin again.
        assertEquals(null, received.get("processAppLogin"));
    }

    @Test
    public void anUnconfirmedTokenUpdateReArmsTheAlarm() throws Exception {
        EPPreferences.put(app, "IS_LOGGED_IN", true);
        EPPreferences.put(app, "GCM_ID", "token-2");
        // A reply of success false counts as not saved.
        replies.put("saveGCM", "{\"result\":{\"success\":false}}");

        broadcast();
        waitFor(() -> registrationAlarmIn() > 0);

        assertNotNull(received.get("saveGCM"));
        assertFalse(flag("IS_GCM_UPDATED"));
        assertEquals(3600_000, registrationAlarmIn(), 5_000);
    }

    @Test
    public void theReceiverEnqueuesWhileAnyFlagIsUnsetAndNothingOnceAllAre() throws Exception {
        // With all three flags set the receiver enqueues no work; clearing any one of them, here
        // IS_SYNCED_INITIALLY, enqueues exactly one run.
        EPPreferences.put(app, "IS_LOGGED_IN", true);
        EPPreferences.put(app, "IS_GCM_UPDATED", true);
        EPPreferences.put(app, "IS_SYNCED_INITIALLY", true);
        broadcast();
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag(EPRegistrationWorker.class.getName()).get().isEmpty());

        EPPreferences.put(app, "IS_SYNCED_INITIALLY", false);
        broadcast();
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(EPRegistrationWorker.class.getName()).get().size());
    }

    @Test
    public void getRegistrationAnswersTheStoredTokenAndOfflineKeepsItAndRetriesInTenMinutes() throws Exception {
        EPPreferences.put(app, "GCM_ID", "token-old");
        replies.put("processAppLogin", "{\"result\":{\"uuid\":\"user-1\"}}");
        // getRegistration answers the stored token at once, keeps a copy in OLD_GCM_ID, enqueues
        // the worker and arms the receiver's alarm.
        assertEquals("token-old", new EPGCMUtilities(app).getRegistration());

        waitFor(() -> flag("IS_LOGGED_IN")); // the worker it enqueues logs in with the kept token
        assertEquals("token-old", received.get("processAppLogin").getJSONObject("data").getString("gcmId"));
        assertEquals("token-old", EPPreferences.get(app, "OLD_GCM_ID", ""));
        assertEquals("token-old", EPPreferences.get(app, "GCM_ID", ""));
        // 600_000 ms is ten minutes ahead, again within 5 seconds.
        assertEquals(600_000, registrationAlarmIn(), 5_000);
        assertFalse(WorkManager.getInstance(app).getWorkInfosByTag(EPRegistrationWorker.class.getName()).get().isEmpty());
    }
}
