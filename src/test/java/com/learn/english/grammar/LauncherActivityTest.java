package com.learn.english.grammar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.learn.english.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void explore() throws Exception {
        AppHost.start();
        ActivityController<LauncherActivity> c = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        LauncherActivity a = c.get();
        System.out.println("finishing=" + a.isFinishing());
        System.out.println("req=" + shadowOf(a).getLastIntentSenderRequest());
        System.out.println("next=" + shadowOf(a).peekNextStartedActivityForResult());
    }
}
