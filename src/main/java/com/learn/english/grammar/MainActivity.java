/*
 * Home screen of the grammar app. On creation it makes sure the bundled grammar.zip has been
 * unpacked into app storage, then parses grammar.json on a worker thread into a list of levels and
 * hands it back to the UI thread, where ContentListAdapter draws each level as a coloured tile and
 * opens QuestionPractice on tap. Completion state lives in the QUESTION_COMPLETED_DATA preference
 * as a JSON object keyed by 1-based level number, and it is reread on every resume so finished
 * levels turn green. Alongside this it queues a registration worker, sets up interstitial and
 * app-open ads, asks for notification permission, refreshes the daily-quiz badge and alarm on
 * resume, and runs a flexible Play in-app update that installs once its download completes.
 */
package com.learn.english.grammar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.learn.english.admobs.EPAdUtility;
import com.learn.english.admobs.EPAppOpenAdUtility;
import com.learn.english.common.EPUtility;
import com.learn.english.common.preferences.EPPreferences;
import com.learn.english.common.preferences.EPPrefs;
import com.learn.english.common.unzip.FileUnzipper;
import com.learn.english.database.DatabaseHelper;
import com.learn.english.database.entities.Article;
import com.learn.english.question.QuestionPractice;
import com.learn.english.quiz.DailyQuizList;
import com.learn.english.settings.defaults.Defaults;
import com.learn.english.settings.reminder.DailyQuizService;
import com.learn.english.user.EPRegistrationWorker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Request code passed to startUpdateFlowForResult; onActivityResult matches on it to pick out
     * the update flow's result, and it differs from NOTIFICATION_PERMISSION_REQUEST_CODE.
     */
    private static final int UPDATE_REQUEST_CODE = 1000;

    /**
     * Static, so the helper built in onCreate is held outside this activity object; onBackPressed
     * reads its mInterstitialAd and nulls the field when leaving.
     */
    public static EPAdUtility adUtility;

    public static EPAppOpenAdUtility appOpenAdUtility;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Registered only once an update is available and unregistered in onDestroy; when the flexible
     * download reaches DOWNLOADED it asks the update manager to install.
     */
    private InstallStateUpdatedListener installStateUpdatedListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                EPUtility.showLogs("appUpdateInfo downloaded");
                showSnackbarForCompleteUpdate();
            }
        }
    };

    private RelativeLayout header;
    private AppUpdateManager appUpdateManager;
    private ListView listView;
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1001;
    /**
     * Completed levels read from preferences; its keys are 1-based level numbers as strings, so
     * list position 0 corresponds to key "1".
     */
    private JSONObject progressData;
    /**
     * One map per level with keys title and TestData; replaced as a whole by loadLevelList on its
     * worker thread.
     */
    private ArrayList<HashMap<String, String>> mContentList;
    private LinearLayout shareApp;
    /**
     * Set on the back press that shows an interstitial, so the next back press exits instead of
     * trying another ad.
     */
    private boolean isAdShown;
    private TextView quizBadge;
    private LinearLayout quizButton;

    /**
     * Serves as both adapter and item click listener, reading mContentList and progressData from
     * the enclosing activity.
     */
    public class ContentListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        @Override
        public int getCount() {
            return mContentList.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return mContentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).hashCode();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and a reused view keeps its old colour and icon, so every branch
            // below sets both again.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_selector_row, parent, false);
            }

            RelativeLayout rootLayout = convertView.findViewById(R.id.rootView);
            RelativeLayout imageLayout = convertView.findViewById(R.id.imageLayout);
            ImageView icon = convertView.findViewById(R.id.icon);
            TextView title = convertView.findViewById(R.id.title);
            String titleName = getItem(position).get("title");
            title.setText(titleName);

            rootLayout.setBackgroundColor(Color.parseColor("#33ffffff"));

            // Cycles five colours by position, e.g. position 7 gives 7 % 5 = 2, which is pink.
            int tilePosition = position % 5;
            if (tilePosition == 0) {
                imageLayout.setBackgroundColor(getResources().getColor(R.color.red));
            } else if (tilePosition == 1) {
                imageLayout.setBackgroundColor(getResources().getColor(R.color.dark_purple));
            } else if (tilePosition == 2) {
                imageLayout.setBackgroundColor(getResources().getColor(R.color.pink));
            } else if (tilePosition == 3) {
                imageLayout.setBackgroundColor(getResources().getColor(R.color.yellow));
            } else if (tilePosition == 4) {
                imageLayout.setBackgroundColor(getResources().getColor(R.color.light_blue));
            }

            // Green and a tick override the cycle colour for completed levels; position 4 checks
            // key "5".
            if (progressData.has(String.valueOf(position + 1))) {
                imageLayout.setBackgroundColor(getResources().getColor(R.color.green));
                icon.setImageResource(R.drawable.ic_done_white_24dp);
            } else {
                icon.setImageResource(R.drawable.ic_chrome_reader_mode_white_24dp);
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getApplicationContext(), QuestionPractice.class);
            // The same 1-based number used as the progress key, so a level finished in
            // QuestionPractice maps back to this row.
            intent.putExtra("mTestNumber", position + 1);
            intent.putExtra("title", getItem(position).get("title"));
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    private void checkForAppUpdate() {
        // Returns a task used to check for an update.
        final Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // A failed lookup is only logged; the app carries on without offering an update.
        appUpdateInfoTask.addOnFailureListener(e -> {
            EPUtility.showLogs("appUpdateInfo" + " addOnFailureListener:" + e.toString());
        });
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                EPUtility.showLogs("appUpdateInfo addOnSuccessListener:" + appUpdateInfo.toString());
                EPUtility.showLogs("appUpdateInfo updateAvailability" + appUpdateInfo.updateAvailability());

                // Checks that an update is available.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    EPUtility.showLogs("appUpdateInfo Request the update" + appUpdateInfo.updateAvailability());
                    // Request the update.
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    try {
                        // FLEXIBLE downloads in the background while the user keeps using the app;
                        // installing happens later through completeUpdate.
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, MainActivity.this, UPDATE_REQUEST_CODE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void checkNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                requestNotificationPermission();
            }
        }
    }

    private void loadLevelList() {
        String data = null;
        try {
            data = EPUtility.readFile(MainActivity.this, getFilesDir() + "/Grammar/grammar.json");
        } catch (Exception e) {
            e.printStackTrace();
            // On a read failure data becomes "", which the JSONObject constructor rejects, so
            // mainJsonObj stays empty, getJSONArray below throws, and mContentList ends up empty.
            data = "";
        }

        JSONObject mainJsonObj = new JSONObject();
        if (data != null) {
            try {
                mainJsonObj = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A fresh list is built here and handed to the adapter only through the UI-thread post
        // below.
        mContentList = new ArrayList<>();
        try {
            JSONArray levelArray = mainJsonObj.getJSONArray("data");
            for (int i = 0; i < levelArray.length(); i++) {
                HashMap<String, String> map = new HashMap<>();
                // Titles count from 1: index 0 becomes "Grammar level 1".
                map.put("title", "Grammar level " + (i + 1));

                JSONObject jsonObject = levelArray.getJSONObject(i);
                // Each level's questions are kept as a JSON string, since the map holds only
                // strings.
                map.put("TestData", jsonObject.getJSONArray("TestData").toString());
                mContentList.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // setupLevelList touches the ListView, and views may only be changed on the UI thread.
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupLevelList();
            }
        });
    }

    private void openNotificationSettings() {
        Intent intent = new Intent();
        final String packageName = getPackageName();

        // ACTION_APP_NOTIFICATION_SETTINGS exists from API 26 (O); older versions fall back to the
        // app details page, addressed by a package: URI.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, packageName);
        } else {
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
        }
        Toast.makeText(this, "Allow notification to receive daily quiz", Toast.LENGTH_LONG).show();
        startActivity(intent);
    }

    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    NOTIFICATION_PERMISSION_REQUEST_CODE
            );
        }
    }

    private void runDefaults() {
        // Reading and parsing the JSON runs off the main thread; loadLevelList posts its result
        // back itself.
        Thread loadThread = new Thread(new Runnable() {
            public void run() {
                loadLevelList();
            }
        });
        loadThread.start();

        quizButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, DailyQuizList.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses a DailyQuizList already in the task and closes
                // anything above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, ShareApp.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
    }

    private void setupLevelList() {
        // The adapter is made once and also set as the click listener; later calls only ask the
        // list to redraw, which picks up the current progressData and mContentList.
        if (listView.getAdapter() == null) {
            ContentListAdapter adapter = new ContentListAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        }
        ((ContentListAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Called from the install listener and from onResume when an update is already downloaded;
     * completeUpdate starts the install, which restarts the app.
     */
    private void showSnackbarForCompleteUpdate() {
        Toast toast = Toast.makeText(this, "Update downloaded. Installing...", Toast.LENGTH_LONG);
        toast.show();
        if (appUpdateManager != null) {
            appUpdateManager.completeUpdate();
        }
    }

    /**
     * Extracts the bundled grammar.zip into files/Grammar/, where loadLevelList expects
     * grammar.json; an IOException is only logged, which leaves the level list empty.
     */
    private void unzipFile() {
        try {
            InputStream is = getAssets().open("grammar.zip");
            String targetPath = getFilesDir() + "/Grammar/";
            FileUnzipper fileUnzipper = new FileUnzipper(is, targetPath);
            fileUnzipper.unzip();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void updateBadge() {
        // Queries the database on the calling thread, which here is the UI thread from onResume.
        ArrayList<Article> quizList = DatabaseHelper.getDatabaseHelper(this).getArticles("quiz", Defaults.USER_LANGUAGE);
        int unReadCount = 0;
        for (int i = 0; i < quizList.size(); i++) {
            Article article = quizList.get(i);
            if (!article.isSeen()) {
                ++unReadCount;
            }
        }

        // For example, three unseen quiz articles show "3" on a visible badge, and zero hides it.
        if (unReadCount > 0) {
            quizBadge.setText(unReadCount + "");
            quizBadge.setVisibility(View.VISIBLE);
        } else {
            quizBadge.setText("0");
            quizBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the update flow is handled; a declined or failed flow just shows a toast and the
        // current version keeps running.
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Update failed or canceled by user.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press shows a loaded interstitial and stays on this screen; a later
        // press, or one with no ad ready, leaves.
        if (!isAdShown && MainActivity.adUtility.mInterstitialAd != null) {
            isAdShown = true;
            MainActivity.adUtility.showAd(this);
        } else {
            try {
                // Clears the shared ad helper before leaving; onCreate builds a new one the next
                // time.
                MainActivity.adUtility = null;
            } catch (Exception e) {
            }

            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        header = findViewById(R.id.header);
        quizButton = findViewById(R.id.quizButton);
        quizBadge = findViewById(R.id.quizBadge);
        shareApp = findViewById(R.id.shareApp);
        listView = findViewById(R.id.choose_level);

        // Empty until the background load replaces it.
        mContentList = new ArrayList<>();

        try {
            // Read before runDefaults starts the load, so getView has progress to check; a missing
            // preference defaults to an empty object.
            progressData = new JSONObject(EPPreferences.get(this, "QUESTION_COMPLETED_DATA", "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Example", "starting broadcast");

        OneTimeWorkRequest registrationWorkRequest =
                new OneTimeWorkRequest.Builder(EPRegistrationWorker.class).build();
        // Registration runs under WorkManager rather than on the main thread during startup.
        WorkManager.getInstance(this).enqueue(registrationWorkRequest);

        // Unzipping happens only when grammar.json is missing, as on first launch or after data is
        // cleared, and runs synchronously before runDefaults so the file exists before the worker
        // thread reads it.
        if (!new File(getFilesDir() + "/Grammar/grammar.json").exists()) {
            unzipFile();
        }
        runDefaults();

        MainActivity.adUtility = new EPAdUtility(this, this.getResources().getString(R.string.admob_dailyupdate_adunit_id));
        MainActivity.adUtility.loadNewInterstitial();

        appOpenAdUtility = new EPAppOpenAdUtility(this, this, this.getResources().getString(R.string.appopen_ad_unit_id));

        // Must be created before checkForAppUpdate, which uses it.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        // Sets the shared debug flag only when the stored default email equals one fixed value,
        // ignoring case; the "" default never matches.
        if (EPPreferences.get(this, EPPrefs.DEFAULT_EMAIL, "").equalsIgnoreCase("debug.user@mail.example")) {
            EPUtility.isDebugModeOn = true;
        }

        EPUtility.subscribeToTopic("englishgrammar_all", this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        checkNotificationPermission();
        checkForAppUpdate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // appUpdateManager is set in onCreate; unregistering drops the listener's hold on this
        // activity.
        appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, counts as a denial and
            // sends the user to settings.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                openNotificationSettings();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        DailyQuizService dailyQuizService = new DailyQuizService(getApplicationContext());
        // Re-arms the daily quiz alarm on every resume.
        dailyQuizService.setupTimeRemainingBroadcastAlarm();

        if (appUpdateManager != null) {

            appUpdateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(
                            appUpdateInfo -> {
                                // Covers a download that finished while this screen was away, so
                                // the install still starts.
                                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                    showSnackbarForCompleteUpdate();
                                }
                            });
        }

        updateBadge();

        // A level completed in QuestionPractice turns green when the user comes back to this list
        try {
            progressData = new JSONObject(EPPreferences.get(this, "QUESTION_COMPLETED_DATA", "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Skipped until the first load has attached an adapter; after that the rows redraw with
        // the reread progress.
        if (listView.getAdapter() != null) {
            setupLevelList();
        }
    }
}
