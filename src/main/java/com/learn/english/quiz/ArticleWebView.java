/*
 * Shows an HTML string passed in the launching intent inside a WebView, with a title bar, a back
 * button and a thin progress bar that widens as the page loads. Relative references in the page
 * resolve against the app's asset folder. Tapped links never load in place: the WebViewClient
 * sends them to the Play Store, to an app activity named in the URL, or to an external view
 * intent. Page scripts reach the app through a bridge object named Android, which can read and
 * write preferences, report connectivity and version, open other apps and links, and drop the
 * app's device-admin status.
 */
package com.learn.english.quiz;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.learn.english.admin.DeviceAdminDemo;
import com.learn.english.admobs.EPAdUtility;
import com.learn.english.common.EPUtility;
import com.learn.english.common.preferences.EPPreferences;
import com.learn.english.grammar.R;
import com.learn.english.settings.defaults.Defaults;

import java.util.concurrent.FutureTask;

public class ArticleWebView extends Activity {

    public EPAdUtility adUtility;

    /**
     * onActivityResult recreates the activity when this request code comes back with result code
     * 2.
     */
    private static final int THEME_REQUEST_CODE = 1;

    private WebView myWebView;
    /**
     * Screen size in density-independent pixels plus the density factor. These are filled in
     * onCreate and used to size the progress bar.
     */
    private float dpHeight_Global = 0;
    private float dpWidth_Global = 0;
    private float density_Global = 0;
    private LinearLayout progressBar;
    /**
     * Stays empty when the intent carries no extras, so the WebView loads an empty page.
     */
    private String htmlContent = "";


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == THEME_REQUEST_CODE && resultCode == 2)
            recreate();
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays a left-in/right-out transition as the activity closes.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_web_view);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        density_Global = getResources().getDisplayMetrics().density;
        // Dividing pixels by density gives dp. For example, 1080 px wide at density 3.0 is 360 dp.
        dpHeight_Global = outMetrics.heightPixels / density_Global;
        dpWidth_Global = outMetrics.widthPixels / density_Global;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            htmlContent = extras.getString("content");
        }

        // If extras is null, the NullPointerException is swallowed and the title keeps its layout
        // text.
        try {
            TextView titleText = findViewById(R.id.title);
            titleText.setText(extras.getString("title"));
        } catch (Exception e) {
        }

        myWebView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        // The asset base URL lets the HTML refer to bundled files by relative path.
        myWebView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", null);

        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Scripts call the bridge as window.Android, for example Android.getAppVersionCode().
        myWebView.addJavascriptInterface(new WebBrowserJSInterface(), "Android");
        // Remote debugging of WebView contents is switched on only when the configured email
        // equals a fixed developer address.
        if (Defaults.email.equalsIgnoreCase("developer@example.com"))
            WebView.setWebContentsDebuggingEnabled(true);

        runDefaults();

        // Preloads an interstitial using the ad unit id from resources.
        adUtility = new EPAdUtility(this, getResources().getString(R.string.admob_dailyupdate_adunit_id));
        adUtility.loadNewInterstitial();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears history, the cache including disk files (true), and saved form data before
        // destroying the WebView. The view cannot be used after this.
        myWebView.clearHistory();
        myWebView.clearCache(true);
        myWebView.clearFormData();
        myWebView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here (returns true): it steps back in web history unless the
        // current page is a local file URL or there is no history, and in those cases it closes
        // the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (myWebView.canGoBack()) {
                        if (myWebView.getUrl().startsWith("file:///")) {
                            onBackPressed();
                        } else {
                            myWebView.goBack();
                        }
                    } else {
                        onBackPressed();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tries the market URI first; when no app handles it, falls back to the Play Store web page
     * for this package.
     */
    private void openPlayStore() {
        String appName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + appName)));
        }
    }

    private void runDefaults() {

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        myWebView.setWebChromeClient(new WebChromeClient() {
            // Read once when the client is created, so the progress bar must sit inside a
            // RelativeLayout or this cast fails.
            public RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                setProgress(newProgress);

                // Progress bar width grows with load progress across the screen width
                layoutParams.width = (int) (newProgress * dpWidth_Global * density_Global / 100.0f);
                // A fixed 4 dp strip, which is 12 px at density 3.0.
                layoutParams.height = (int) (4 * density_Global);
                progressBar.setLayoutParams(layoutParams);

                // The bar is hidden only once loading reaches 100 and reappears on the next load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);

            }

        });

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent;
                if (url.toLowerCase().contains("openplaystore")) {
                    openPlayStore();
                    return true;
                } else if (url.contains("activity://")) {
                    String activityName = url.substring(url.indexOf("activity://") + 11, url.length());
                    try {
                        intent = new Intent(ArticleWebView.this, Class.forName(activityName));
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("openintent://")) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url.substring(url.indexOf("openintent://") + 13, url.length())));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // Any other URL goes to whichever external app handles ACTION_VIEW. If none
                    // exists, the error is logged and nothing opens.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Every branch returns true, so the WebView itself never navigates away from the
                // loaded HTML.
                return true;
            }
        });
    }

    public class WebBrowserJSInterface {

        @JavascriptInterface
        public void disableAdmin() {
            try {
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                devicePolicyManager.removeActiveAdmin(new ComponentName(ArticleWebView.this, DeviceAdminDemo.class));
                EPPreferences.put(ArticleWebView.this, "IS_DEVICE_ADMIN", false);
                Toast.makeText(ArticleWebView.this, "disabled", Toast.LENGTH_SHORT).show();
                onBackPressed();
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public boolean isAdminPermission() {
            // Returns the stored flag, which defaults to false when it was never set.
            return EPPreferences.get(ArticleWebView.this, "IS_DEVICE_ADMIN", false);
        }

        @JavascriptInterface
        public void openAppLink(String packageName) {
            try {
                // Launches the installed app for the package, or opens its market page when the
                // package has no launch intent. Failures are ignored.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent == null)
                    launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                startActivity(launchIntent);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public int checkInternetConnection() {
            // Returns 1 or 0 rather than a boolean.
            if (EPUtility.isConnectedToInternet(getApplicationContext()))
                return 1;
            else
                return 0;
        }

        @JavascriptInterface
        public int getAppVersionCode() {
            return EPUtility.getAppVersionCode(ArticleWebView.this);
        }

        @JavascriptInterface
        public String getPreference(String key, String valueType) {
            try {
                if (valueType.equalsIgnoreCase("string")) {
                    return EPPreferences.get(ArticleWebView.this, key, "");
                } else if (valueType.equalsIgnoreCase("int")) {
                    return String.valueOf(EPPreferences.get(ArticleWebView.this, key, 0));
                } else if (valueType.equalsIgnoreCase("float")) {
                    return String.valueOf(EPPreferences.get(ArticleWebView.this, key, 0.0f));
                } else if (valueType.equalsIgnoreCase("boolean")) {
                    return String.valueOf(EPPreferences.get(ArticleWebView.this, key, false));
                } else if (valueType.equalsIgnoreCase("long")) {
                    return String.valueOf(EPPreferences.get(ArticleWebView.this, key, 0L));
                }
            } catch (Exception e) {
            }
            return "";
        }

        @JavascriptInterface
        public void openLinkOutside(String url) {
            openLinkExternaly(url);
        }

        @JavascriptInterface
        public void setPreference(String key, String value, String valueType) {
            try {
                if (valueType.equalsIgnoreCase("string")) {
                    EPPreferences.put(ArticleWebView.this, key, value);
                } else if (valueType.equalsIgnoreCase("int")) {
                    EPPreferences.put(ArticleWebView.this, key, Integer.parseInt(value));
                } else if (valueType.equalsIgnoreCase("float")) {
                    EPPreferences.put(ArticleWebView.this, key, Float.parseFloat(value));
                } else if (valueType.equalsIgnoreCase("boolean")) {
                    EPPreferences.put(ArticleWebView.this, key, Boolean.parseBoolean(value));
                } else if (valueType.equalsIgnoreCase("long")) {
                    EPPreferences.put(ArticleWebView.this, key, Long.parseLong(value));
                }
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public String getWebViewUrl() {
            // Bridge methods run on a background thread, and the WebView answers only on the UI thread
            FutureTask<String> url = new FutureTask<>(() -> myWebView.getUrl());
            runOnUiThread(url);
            try {
                // Blocks the bridge thread until the UI thread has run the task. Interruption or
                // failure returns null.
                return url.get();
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Opens the URL in any app that handles ACTION_VIEW. Bad URLs and missing handlers are
     * silently ignored.
     */
    public void openLinkExternaly(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

}
