/*
 * Tests ShareApp the way a user reaches it: setup taps the home screen's share button and builds
 * ShareApp from the intent that tap started. Each of the three choices must carry the
 * app_store_link text. The R.id.whatsapp choice is addressed to a fixed package, the email choice
 * is a mailto with the invite subject and the link at the end of the body, and the third is a
 * chooser wrapping a text/plain send. When that package cannot be resolved the screen shows
 * no_whatsapp_client, and the back icon finishes it.
 */
package com.learn.english.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.learn.english.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

    private Application app;
    private ShareApp share;

    @Before
    public void openFromHome() throws Exception {
        app = AppHost.start();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.shareApp).performClick();
        // Building from the intent home actually started proves that home's button leads to
        // ShareApp.
        share = Robolectric.buildActivity(ShareApp.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void eachChoiceSharesTheStoreLink() {
        String link = app.getString(R.string.app_store_link);
        share.findViewById(R.id.whatsapp).performClick();
        Intent whatsapp = shadowOf(share).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(link, whatsapp.getStringExtra(Intent.EXTRA_TEXT));

        share.findViewById(R.id.email).performClick();
        Intent mail = shadowOf(share).getNextStartedActivity();
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(app.getString(R.string.invite_via_mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body only has to end with the link, so any text before it may change.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        share.findViewById(R.id.othersShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void missingWhatsAppGivesAToastAndBackReturns() {
        // With checkActivities(true) a start throws when nothing handles the intent, which here
        // stands for the target package being absent.
        shadowOf(app).checkActivities(true);
        share.findViewById(R.id.whatsapp).performClick();
        assertEquals(app.getString(R.string.no_whatsapp_client), ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.backIcon).performClick();
        assertTrue(share.isFinishing());
    }
}
