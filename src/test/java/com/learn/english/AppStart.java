/*
 * A runnable start-up check. main runs the single JUnit test, prints any failure traces and exits
 * with 0 or 1. The test resets the process through AppHost and launches the launcher activity. It
 * feeds a picked account back as the result of the launcher's pending request, lets the looper
 * settle, then builds the activity the launcher started next. Finally it lists that screen's level
 * titles and renders the screen to a PNG file.
 */
package com.learn.english;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.learn.english.grammar.LauncherActivity;
import com.learn.english.grammar.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): runs the app in Robolectric the way Android starts it, answers the Google
 * hint picker with an account as a user would, waits out the splash, then prints the screen it
 * ends on with the levels it lists and writes target/start-screen.png. A program, run by main().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        // JUnitCore honours @RunWith, so the Robolectric runner and its sandbox are used even when
        // started from main.
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Must come first, because it clears static state and creates the manifest's providers
        // before any activity is built.
        AppHost.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // The value is true when the launcher started an IntentSender for a result during setup.
        System.out.println("Screen: LauncherActivity, hint picker open: " + (shadowOf(launcher).getLastIntentSenderRequest() != null));

        Intent picked = new Intent().putExtra(Credential.EXTRA_KEY,
                new Credential.Builder("learner@example.com").setName("Learner").build());
        // Answers the launcher's pending request with RESULT_OK and the built credential, as a
        // user picking that account would.
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // 2.5 seconds of looper running lets the launcher's queued and background work finish
        // before the next started activity is read.
        AppHost.settle(2500);

        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().visible().get();
        AppHost.settle(500);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        ListView levels = screen.findViewById(R.id.choose_level);
        View root = screen.getWindow().getDecorView();
        // Lays the window out at a fixed 1080 by 1920 so that it matches the bitmap drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // A screen without the level list prints no titles.
        for (int i = 0; levels != null && i < levels.getAdapter().getCount(); i++) {
            // Each row is inflated fresh from the adapter, without a recycled view.
            TextView title = levels.getAdapter().getView(i, null, levels).findViewById(R.id.title);
            System.out.println("  " + title.getText());
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If the target folder is missing,
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getPath());
    }
}
