package com.learn.english;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.learn.english.grammar.R;

import org.robolectric.shadows.ShadowDrawable;

/** Finds views of a practice screen and of its slides, as a user's eyes would. */
public final class PracticeScreen {

    private final FragmentActivity activity;

    public PracticeScreen(FragmentActivity activity) {
        this.activity = activity;
    }

    public View view(int id) {
        return activity.findViewById(id);
    }

    public void tap(int id) throws InterruptedException {
        view(id).performClick();
        AppHost.settle(0);
    }

    /** The slide of question number (1-based). */
    public View slide(int number) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("position") == number - 1 && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no slide for question " + number);
    }

    /** The drawable resource a view's background was made from. */
    public static int background(View view) {
        ShadowDrawable drawable = shadowOf(view.getBackground());
        return drawable.getCreatedFromResId();
    }

    /** A finger's tap, which a disabled view ignores (performClick would not). */
    public static void touch(View view) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 2, 2, 0));
        AppHost.settle(0);
    }

    public String currentQuestion() {
        return ((android.widget.TextView) view(R.id.currentQuestionDisplay)).getText().toString();
    }
}
