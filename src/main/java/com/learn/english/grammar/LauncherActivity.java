/*
 * Runs the app's launch screen: it refuses to continue on rooted devices or emulators outside
 * debug mode, sets up Firebase and Crashlytics, then makes sure a user email is known before
 * moving on. When Defaults.email still holds the sentinel value, it asks for an email. On Android
 * M and later it first offers the Google credential hint picker, then the account picker, with a
 * rationale dialog that loops back to signIn. Older versions read the device accounts directly.
 * Once an email is stored under EPPrefs.EMAIL, or was already known, runDefaults opens an allowed
 * screen named in the launch intent, or MainActivity after a two-second splash.
 */
package com.learn.english.grammar;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.CommonUtils;
import com.learn.english.common.EPUtility;
import com.learn.english.common.preferences.EPPreferences;
import com.learn.english.common.preferences.EPPrefs;
import com.learn.english.settings.defaults.Defaults;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class LauncherActivity extends Activity{
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 19876;
    /**
     * Set false when a permission request or hint picker starts, and true once an email from a
     * picker has been stored.
     */
    private boolean mHasGetAccountsPermission;
    public static final String ACCOUNT_TYPE_GOOGLE = "com.google";
    /**
     * Guards against starting a second permission request while one is pending; it is cleared when
     * the result arrives.
     */
    private boolean mIsAlreadyRequestingPermission;
    private RelativeLayout icon;
    /**
     * Request code for the AccountPicker fallback that starts after the hint picker (request
     * 10001) is cancelled or returns no data.
     */
    private static int RC_SIGN_IN = 9001;
    // This activity is exported, so any app can set the "activity" extra: it opens these screens only
    private static final List<String> ACTIVITY_EXTRA_SCREENS = Arrays.asList(
            com.learn.english.quiz.DailyQuizList.class.getName(), com.learn.english.article.DailyQuizList.class.getName());

    /**
     * Installs multidex support once the window is attached, after the superclass has handled the
     * attachment.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        MultiDex.install(this);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Defaults.initInstance(this);
        // Runs before Firebase and the layout are set up, so a rejected device only sees the
        // toast; the return stops the rest of onCreate from running after finish.
        if (!EPUtility.isDebugModeOn && (CommonUtils.isRooted() || CommonUtils.isEmulator()) ) {

            Toast.makeText(getApplicationContext(), getString(R.string.rooted_device_msg), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        FirebaseApp.initializeApp(LauncherActivity.this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        setContentView(R.layout.activity_launcher);

        icon = findViewById(R.id.icon);

        EPUtility.showLogs("devlog email:"+Defaults.email+","+EPPreferences.get(this, EPPrefs.EMAIL,""));

        // From M on, runtime permissions apply, so the hint picker is tried first. Earlier
        // versions grant GET_ACCOUNTS at install time and can read accounts at once.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
            signIn();
        else fetchEmailFromAccounts();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Back presses are consumed without calling super, so the user cannot leave the splash with
     * the back button.
     */
    @Override
    public void onBackPressed()
    {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Cleared before the switch so that a later fetchEmailFromAccounts call, such as from the
        // rationale dialog, may request again.
        mIsAlreadyRequestingPermission = false;
        switch (requestCode) {

            case REQUEST_CODE_ASK_PERMISSIONS:

                // Only the first result is checked, which is GET_ACCOUNTS because it is listed
                // first in the request; the SYSTEM_ALERT_WINDOW result is ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchEmailFromAccounts();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // True when the user denied without choosing "don't ask again", so a retry
                        // is still possible. Otherwise the only route left is the app's system
                        // settings page.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)) {
                            showWhyWeNeedPermissionDialog();
                        } else {
                            showEnablePermissionInSettingsDialog();
                        }
                    }
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    private void checkLocation(){
    }

    /**
     * Fills EPPrefs.EMAIL from the device account list and then calls runDefaults, unless it has
     * to stop to wait for a permission result. If Defaults.email is already known, it skips the
     * lookup.
     */
    private void fetchEmailFromAccounts() {

        EPUtility.showLogs("devlog Defaults.email:"+Defaults.email);
        // "9876ABC" marks that no email is known yet
        if(!Defaults.email.equalsIgnoreCase("9876ABC"))
        {
            runDefaults();
            return;
        }
        boolean hasGetAccountsPermission = true;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasGetAccountsPermission = (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED);
            if(hasGetAccountsPermission)
                EPPreferences.put(this, "KEY_GET_ACCOUNTS_PERM_GRANTED",true);
            else {
                // A second call while the dialog is up returns quietly. The pending result will
                // resume the flow.
                if (mIsAlreadyRequestingPermission)
                    return;
                mIsAlreadyRequestingPermission = true;
                mHasGetAccountsPermission = false;
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.SYSTEM_ALERT_WINDOW}, REQUEST_CODE_ASK_PERMISSIONS);
                return;
            }
        }
        // Below M this is still true from its initial value, so the accounts are read without any
        // runtime check.
        if (hasGetAccountsPermission) {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts =  AccountManager.get(this).getAccounts();
            String possibleEmail= "";
            // A Google-type match wins and ends the loop. A non-Google match is kept only until a
            // later match replaces it. Example: with [a@x other, b@y google, c@z other], b@y is
            // chosen, and the loop never reaches c@z.
            for (Account account : accounts) {
                EPUtility.showLogs("devlog accounts:"+accounts.toString());
                if (emailPattern.matcher(account.name).matches()) {
                    if(account.type.equals(ACCOUNT_TYPE_GOOGLE)) {
                        possibleEmail = account.name;
                        // This one account name is skipped in favour of a later Google account. It
                        // stays as the result only if no later matching account overwrites it.
                        if(possibleEmail.equals("sample.user@mail.example"))
                            continue;
                        else
                            break;
                    }
                    else possibleEmail = account.name;
                }
            }
            // When no account name matches the email pattern, nothing is stored, but the flow
            // still moves on to runDefaults.
            if (possibleEmail != null && !possibleEmail.isEmpty()) {
                 checkLocation();
                EPPreferences.put(getApplicationContext(), EPPrefs.EMAIL,possibleEmail);
            }
            runDefaults();
        }
    }

    private void onAccountsPermissionGranted(){
        runDefaults();
    }

    /**
     * Forwards to the screen the launch intent asks for, or to MainActivity after a two-second
     * delay. In both cases this activity finishes, with a slide transition.
     */
    private void runDefaults(){
        EPUtility.showLogs("devlogv1:"+Defaults.email);
        Intent intent = getIntent();
        // Only class names in ACTIVITY_EXTRA_SCREENS are loaded by reflection. A missing or
        // unknown extra fails this check and takes the delayed MainActivity path.
        if (ACTIVITY_EXTRA_SCREENS.contains(intent.getStringExtra("activity"))) {

            String cName = intent.getStringExtra("activity");
            try {
                Intent i = new Intent(this, Class.forName(cName));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.right_in,R.anim.left_out);
                return;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
            // The two-second wait happens on a worker thread so the UI thread stays free. The
            // launch itself is posted back with runOnUiThread, because starting activities and
            // touching the icon view must happen there.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(2000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(LauncherActivity.this, MainActivity.class);

                            icon.clearAnimation();
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                            overridePendingTransition(R.anim.right_in,R.anim.left_out);
                        }
                    });
                }
            }).start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showEnablePermissionInSettingsDialog() {
        // The dialog cannot be cancelled, so OK is the only way out, and the launcher finishes
        // after opening settings. The user has to relaunch the app once the permission is granted.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this,
                android.R.style.Theme_Material_Light_Dialog);
        dialog.setCancelable(false);
        dialog.setMessage(R.string.perm_contacts_go_to_settings_message);
        dialog.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            Intent intent = new Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri = Uri.parse("package:" + getPackageName());
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Intent intent = new Intent(
                                    android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        finish();
                    }
                });
        dialog.create();
        // Skipping show on a destroyed activity avoids adding a window to an activity that is
        // already gone. Each of the three dialogs does the same.
        if(!EPUtility.isActivityDestroyed(LauncherActivity.this)) {
            dialog.show();
        }
    }

    /**
     * Shown from onActivityResult when no email was obtained. OK calls signIn again, so the picker
     * sequence repeats until an email is chosen.
     */
    private void showWhyWeNeedAccount(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this,
                android.R.style.Theme_Material_Light_Dialog);
        dialog.setCancelable(false);
        dialog.setMessage(R.string.select_email_why_we_need_message);
        dialog.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Log.d("GDPRComply","sign in callled 2 ");
                        signIn();
                    }
                });
        dialog.create();
        if(!EPUtility.isActivityDestroyed(LauncherActivity.this)) {
            dialog.show();
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showWhyWeNeedPermissionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this,
                android.R.style.Theme_Material_Light_Dialog);
        dialog.setCancelable(false);
        dialog.setMessage(R.string.perm_contacts_why_we_need_message);
        dialog.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fetchEmailFromAccounts();
                    }
                });
        dialog.create();
        if(!EPUtility.isActivityDestroyed(LauncherActivity.this)) {
            dialog.show();
        }
    }

    /**
     * Starts the Google hint picker when no email is known; the result arrives in onActivityResult
     * under request code 10001. If an email exists, it goes straight to runDefaults.
     */
    private void signIn(){
        Log.d("NewUIGoogle","Inside signIn ");
        if(Defaults.email.equalsIgnoreCase("9876ABC"))
        {
            mHasGetAccountsPermission = false;
            Log.d("NewUIGoogle","email empty step 1");
            HintRequest hintRequest = new HintRequest.Builder()
                    .setHintPickerConfig(new CredentialPickerConfig.Builder()
                            .setPrompt(CredentialPickerConfig.Prompt.SIGN_IN)
                            .setShowCancelButton(true)
                            .build())
                    .setAccountTypes(IdentityProviders.GOOGLE)
                    .build();
            Log.d("NewUIGoogle","email empty step 2");
            try{
                Log.d("NewUIGoogle","email empty step 3");
                GoogleApiClient credentialsApiClient = new GoogleApiClient.Builder(getApplicationContext())
                        .addApi(Auth.CREDENTIALS_API)
                        .build();
                Log.d("NewUIGoogle","email empty step 4");
                PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(credentialsApiClient, hintRequest);
                Log.d("NewUIGoogle","email empty step 5");
                try {
                    Log.d("NewUIGoogle","email empty step 6");
                    startIntentSenderForResult(intent.getIntentSender(),
                            10001, null, 0, 0, 0);

                } catch (IntentSender.SendIntentException e) {
                    // A failed send is only logged, and no fallback screen is started from this
                    // path.
                    Log.e("NewUIGoogle", "Could not start hint picker Intent", e);

                }
            }
            catch(ActivityNotFoundException e){
                e.printStackTrace();
                fetchEmailFromAccounts();
            }
        }
        else{
            Log.d("NewUIGoogle","email not  empty");
            onAccountsPermissionGranted();}

    }

    /**
     * Works as a small state machine over the two pickers. A hint picker result with data stores
     * the email. A cancelled hint picker, or one with no data, opens the account picker. A
     * successful account picker result stores its account name. Any other result shows the
     * rationale dialog, which restarts signIn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("NewUIGoogle","onActivity result "+requestCode + " ; "+resultCode);
        String emailAddress,name;
        if (requestCode == 10001 && resultCode == RESULT_OK && data != null) {
            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            emailAddress = credential.getId();
            name =credential.getName();
            // The display name is saved only when it is present and differs from the id, so an
            // email repeated as a name is not stored as USER_NAME.
            if(!TextUtils.isEmpty(name)&&!name.equals(emailAddress))
                EPPreferences.put(this, "USER_NAME",name);
            Log.d("NewUIGoogle","emailAddress is "+emailAddress +" ; "+name);
            // Process credential if have credential
            if (emailAddress != null && !emailAddress.isEmpty()) {
                EPPreferences.put(getApplicationContext(), EPPrefs.EMAIL,emailAddress);
                mHasGetAccountsPermission = true;
                EPUtility.showLogs("devlog Defaults.email:"+Defaults.email);
                runDefaults();
            }

        }
        else if (requestCode == 10001 && resultCode != RESULT_OK||(requestCode == 10001 && resultCode == RESULT_OK && data == null)) {

            Log.d("NewUIGoogle","else if email empty step 1");
            // Limits the choice to Google accounts and does not always prompt, so the picker may
            // return at once when only one account fits.
            Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{ACCOUNT_TYPE_GOOGLE}, false, null, null, null, null);
            Log.d("NewUIGoogle","else if email empty step 2");
            intent.putExtra("overrideTheme", 1);
            intent.putExtra("overrideCustomTheme", 0);
            startActivityForResult(intent, RC_SIGN_IN);
        }
        else if (requestCode == RC_SIGN_IN && resultCode == RESULT_OK) {
            Log.d("NewUIGoogle","else if SIGN_IN");
            emailAddress = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            Log.d("NewUIGoogle","else if SIGN_IN emailAddress is "+emailAddress);
            if (emailAddress != null && !emailAddress.isEmpty()) {
                EPPreferences.put(getApplicationContext(), EPPrefs.EMAIL,emailAddress);
                mHasGetAccountsPermission = true;
                runDefaults();

            }
        }else{
            showWhyWeNeedAccount();
        }

    }
}
