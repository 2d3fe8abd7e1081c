/*
 * Robolectric tests for the activity that shows an HTML article in a WebView under a title bar.
 * Setup launches it with "content" and "title" extras. It then pulls out the JavaScript bridge the
 * activity registered under the name "Android", so tests can call its methods as page script
 * would. The tests cover rendering and the back key, preference reads and writes typed by a string
 * tag, version and connectivity reports, and how outside and unresolvable links are opened.
 */
package com.learn.english.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.learn.english.AppHost;
import com.learn.english.common.preferences.EPPreferences;
import com.learn.english.grammar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleWebViewTest {

    private Application app;
    private ArticleWebView page;
    /**
     * The bridge object that page script reaches as window.Android; the cast holds only if the
     * activity registered a WebBrowserJSInterface under that name.
     */
    private ArticleWebView.WebBrowserJSInterface android;

    @Before
    public void openPage() throws Exception {
        app = AppHost.start();
        page = Robolectric.buildActivity(ArticleWebView.class, new Intent()
                .putExtra("content", "<html><body><h1>Linking words</h1></body></html>")
                .putExtra("title", "Linking words")).setup().get();
        // Fetched from the WebView's shadow for each test, so every test talks to the bridge of
        // the page instance built just above.
        android = (ArticleWebView.WebBrowserJSInterface) shadowOf((WebView) page.findViewById(R.id.webView))
                .getJavascriptInterface("Android");
    }

    @Test
    public void showsTheContentWithItsTitleAndBackLeaves() {
        WebView web = page.findViewById(R.id.webView);
        // The HTML is loaded through loadDataWithBaseURL rather than from a URL, so the shadow's
        // record of that call holds the extra's text exactly.
        assertEquals("<html><body><h1>Linking words</h1></body></html>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("Linking words", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The back key goes straight to onKeyDown, so this checks that the activity's own key
        // handling finishes it.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theJavaScriptInterfaceReadsAndWritesPreferencesByType() {
        EPPreferences.put(app, "LEVEL", 4);
        EPPreferences.put(app, "RATED", true);
        // Values come back as strings whatever their type, so the int 4 reads as "4" and a boolean
        // as "true".
        assertEquals("4", android.getPreference("LEVEL", "int"));
        assertEquals("true", android.getPreference("RATED", "boolean"));
        // An absent key yields the type's zero, written as "0" for a long.
        assertEquals("0", android.getPreference("MISSING", "long"));
        assertEquals("", android.getPreference("LEVEL", "string")); // stored as an int
        android.setPreference("NAME", "Asha", "string");
        assertEquals("Asha", EPPreferences.get(app, "NAME", ""));
        // Writes take the value as text plus a type tag; "4" with "int" reads back through the
        // same tag, showing it was stored as a number.
        android.setPreference("streakDays", "4", "int");
        assertEquals("4", android.getPreference("streakDays", "int"));
        android.setPreference("reminderOn", "true", "boolean");
        assertEquals("true", android.getPreference("reminderOn", "boolean"));
    }

    @Test
    public void theJavaScriptInterfaceReportsVersionAndConnectivityAndOpensLinksOutside() {
        assertEquals(1, android.getAppVersionCode());
        assertEquals(1, android.checkInternetConnection());
        // With no active network info the bridge reports 0, where the default network gave 1.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, android.checkInternetConnection());

        // The link is handed to another app through an ACTION_VIEW intent carrying the URL
        // unchanged.
        android.openLinkOutside("https://example.com/grammar");
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.com/grammar", outside.getDataString());
    }

    @Test
    public void aLinkThatNoAppOpensLeavesThePageOpen() {
        // With activity checks on, Robolectric makes starting an intent that no activity resolves
        // fail, as it would on a device.
        shadowOf(app).checkActivities(true);
        WebView web = page.findViewById(R.id.webView);
        // The WebViewClient claims the unknown-scheme link by returning true, and the failed
        // launch neither crashes nor finishes the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "grammar-unknown://lesson/4"));
        assertFalse(page.isFinishing());
    }
}
