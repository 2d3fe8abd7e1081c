/*
 * Plays levels of QuestionPractice end to end under Robolectric, with native graphics so the
 * rough-work pad draws real pixels. Each level is opened the way a user opens it: a row is tapped
 * on a freshly built home screen, and QuestionPractice is built from the intent that tap starts.
 * PracticeScreen wraps the activity for taps, slides and the question counter. The tests walk the
 * start screen, answering, navigation, the review grid, the back popup, the end screen and its
 * buttons, sharing, mistake reports and the drawing pad. Saved scores are checked in
 * QUESTION_COMPLETED_DATA under the level number.
 */
package com.learn.english.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.learn.english.AppHost;
import com.learn.english.PracticeScreen;
import com.learn.english.common.preferences.EPPreferences;
import com.learn.english.common.views.DrawingView;
import com.learn.english.grammar.MainActivity;
import com.learn.english.grammar.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Level 1 of the bundled grammar.json has 5 questions; their right options are 2, 3, 2, 3, 2. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionPracticeTest {

    private Application app;
    private QuestionPractice activity;
    private PracticeScreen screen;

    @Before
    public void startProcess() throws Exception {
        app = AppHost.start();
    }

    /** Opens level N from the home screen's list, as a tap would. */
    private Intent levelIntent(int level) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settling 300 ms before the click matches MainActivityTest's open(), so the list is
        // filled before it is tapped.
        AppHost.settle(300);
        ListView levels = home.findViewById(R.id.choose_level);
        // Positions are zero-based, so level N is position N-1; no row view is passed.
        levels.performItemClick(null, level - 1, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    private void open(Intent intent) throws Exception {
        // visible() attaches the window so taps and drawing act on attached views. screen is
        // rebuilt with each new activity so its lookups go to the latest one.
        activity = Robolectric.buildActivity(QuestionPractice.class, intent).setup().visible().get();
        screen = new PracticeScreen(activity);
        AppHost.settle(100);
    }

    private void start(int level) throws Exception {
        open(levelIntent(level));
        screen.tap(R.id.startTestButton);
        // 700 ms covers the move from the start screen to question 1 before any slide is read.
        AppHost.settle(700);
    }

    private void answer(int question, int option) throws Exception {
        // This clicks the option row on the given question's slide, then settles so the colouring
        // is in place before assertions.
        screen.slide(question).findViewById(optionLayout(option)).performClick();
        AppHost.settle(0);
    }

    private static int optionLayout(int option) {
        // Option numbers are 1-based, so option 1 is index 0. A number outside 1 to 5 throws
        // ArrayIndexOutOfBoundsException.
        return new int[]{R.id.option1Layout, R.id.option2Layout, R.id.option3Layout, R.id.option4Layout, R.id.option5Layout}[option - 1];
    }

    private String text(int id) {
        return ((TextView) screen.view(id)).getText().toString();
    }

    @Test
    public void aLevelRunsFromTheHomeScreenToItsStoredScore() throws Exception {
        open(levelIntent(1));
        // Five questions at one point each give the maximum of 5.
        assertEquals("You can score max 5 points", text(R.id.startScreenScoreView));
        screen.tap(R.id.startTestButton);
        AppHost.settle(700);
        assertEquals(View.GONE, screen.view(R.id.startScreen).getVisibility());
        assertEquals("Question 1 of 5", screen.currentQuestion());
        assertEquals("She ___ to school every day.", ((TextView) screen.slide(1).findViewById(R.id.questionText)).getText().toString());
        assertEquals("a 4-option question has no fifth row", View.GONE, screen.slide(1).findViewById(R.id.option5Layout).getVisibility());

        // Question 1 gets option 2 (right) and question 2 gets option 1 (wrong, since 3 is right).
        // Questions 3 to 5 stay unanswered, hence 1 right, 1 wrong, 3 not answered and a saved
        // score of 1.
        answer(1, 2);
        screen.tap(R.id.nextQuestion);
        answer(2, 1);
        screen.tap(R.id.testOverButton1);

        assertEquals(View.VISIBLE, screen.view(R.id.endScreen).getVisibility());
        assertEquals("You scored 1 out of 5", text(R.id.endScreenScoreView));
        assertEquals("1", text(R.id.correctAnswers));
        assertEquals("1", text(R.id.inCorrectAnswers));
        assertEquals("3", text(R.id.notAnswered));
        assertEquals(1, new JSONObject(EPPreferences.get(app, "QUESTION_COMPLETED_DATA", "{}")).getInt("1"));

        // Reopening the level from home shows the saved score above the maximum.
        open(levelIntent(1));
        assertEquals("Previous score: 1\n\nYou can score max 5 points", text(R.id.startScreenScoreView));
    }

    @Test
    public void answersAreColouredLockedAndShownAgainOnReturn() throws Exception {
        start(1);
        answer(1, 2); // right
        View q1 = screen.slide(1);
        // The right pick turns green and the other options on that slide are disabled.
        assertEquals(R.drawable.options_layout_green, PracticeScreen.background(q1.findViewById(R.id.option2Layout)));
        assertFalse(q1.findViewById(R.id.option1Layout).isEnabled());

        screen.tap(R.id.nextQuestion);
        answer(2, 1); // wrong: 3 is right
        View q2 = screen.slide(2);
        // A wrong pick turns red, and the right option 3 turns green beside it.
        assertEquals(R.drawable.options_layout_red, PracticeScreen.background(q2.findViewById(R.id.option1Layout)));
        assertEquals(R.drawable.options_layout_green, PracticeScreen.background(q2.findViewById(R.id.option3Layout)));
        PracticeScreen.touch(q2.findViewById(R.id.option3Layout)); // locked: the first choice stands
        assertEquals(R.drawable.options_layout_red, PracticeScreen.background(q2.findViewById(R.id.option1Layout)));

        screen.tap(R.id.prevQuestion);
        assertEquals(R.drawable.options_layout_green, PracticeScreen.background(screen.slide(1).findViewById(R.id.option2Layout)));

        // The check runs once during play and again in review mode after the end screen. Answers
        // must survive both slide rebuilding and the switch into review.
        assertAnswersShownAfterThePagerRebuildsTheirSlides();
        screen.tap(R.id.testOverButton1);
        screen.tap(R.id.reviewAgainButton);
        assertAnswersShownAfterThePagerRebuildsTheirSlides();
    }

    /** Next to question 4, past the slides that the pager keeps, then back to questions 2 and 1. */
    private void assertAnswersShownAfterThePagerRebuildsTheirSlides() throws Exception {
        // Looping on the counter text instead of a fixed count works from whichever question is
        // current.
        while (!screen.currentQuestion().equals("Question 4 of 5")) {
            screen.tap(R.id.nextQuestion);
        }
        // Two steps back from question 4 reach question 2, whose slide has to be rebuilt with its
        // colours.
        screen.tap(R.id.prevQuestion);
        screen.tap(R.id.prevQuestion);
        View q2 = screen.slide(2);
        assertEquals(R.drawable.options_layout_red, PracticeScreen.background(q2.findViewById(R.id.option1Layout)));
        assertEquals(R.drawable.options_layout_green, PracticeScreen.background(q2.findViewById(R.id.option3Layout)));
        screen.tap(R.id.prevQuestion);
        assertEquals(R.drawable.options_layout_green, PracticeScreen.background(screen.slide(1).findViewById(R.id.option2Layout)));
    }

    @Test
    public void prevAndNextStayWithinTheLevelAndDimAtTheEnds() throws Exception {
        start(1);
        // Prev on question 1 leaves the counter unchanged and dims the button to alpha 0.2.
        screen.tap(R.id.prevQuestion);
        assertEquals("Question 1 of 5", screen.currentQuestion());
        assertEquals(0.2f, screen.view(R.id.prevQuestion).getAlpha(), 0.001);
        assertNotEquals("button text stands out from the light button", Color.WHITE, ((TextView) screen.view(R.id.nextQuestion)).getCurrentTextColor());
        // Six taps from question 1 would pass the fifth question. The counter stops at 5, next
        // dims, and prev returns to full alpha.
        for (int i = 0; i < 6; i++) {
            screen.tap(R.id.nextQuestion);
        }
        assertEquals("Question 5 of 5", screen.currentQuestion());
        assertEquals(0.2f, screen.view(R.id.nextQuestion).getAlpha(), 0.001);
        assertEquals(1f, screen.view(R.id.prevQuestion).getAlpha(), 0.001);
    }

    @Test
    public void reviewGridMarksAnsweredQuestionsAndJumpsToOne() throws Exception {
        start(1);
        // Option 4 is wrong for question 1, yet its circle is green: green marks an answered
        // question, not a right one. Unanswered question 3 stays grey.
        answer(1, 4);
        screen.tap(R.id.reviewAllQuestions);
        View grid = screen.view(R.id.reviewFlowLayout);
        assertEquals(View.VISIBLE, screen.view(R.id.reviewScreen).getVisibility());
        assertEquals(R.drawable.circle_green, PracticeScreen.background(grid.findViewById(R.id.button)));
        // Grid children follow question order, so child 2 is question 3.
        View third = ((android.view.ViewGroup) grid).getChildAt(2).findViewById(R.id.button);
        assertEquals(R.drawable.circle_grey_777, PracticeScreen.background(third));

        third.performClick();
        AppHost.settle(0);
        assertEquals("Question 3 of 5", screen.currentQuestion());
        assertEquals(View.GONE, screen.view(R.id.reviewScreen).getVisibility());
    }

    @Test
    public void backTogglesThePopupWhoseSubmitEndsTheLevelThenBackLeaves() throws Exception {
        start(1);
        screen.tap(R.id.reviewAllQuestions);
        // Back first closes the grid and then opens the popup. Submitting there ends the level
        // with nothing answered, saving 0 for level 1, and back from the end screen finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("back closes the review grid first", View.GONE, screen.view(R.id.reviewScreen).getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, screen.view(R.id.backPopupScreen).getVisibility());
        screen.tap(R.id.backScreenSubmitButton);
        assertEquals(View.VISIBLE, screen.view(R.id.endScreen).getVisibility());
        assertEquals(0, new JSONObject(EPPreferences.get(app, "QUESTION_COMPLETED_DATA", "{}")).getInt("1"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void endScreenPlaysAgainPlaysTheNextLevelOrReviews() throws Exception {
        start(1);
        screen.tap(R.id.testOverButton1);
        // Play next starts level 2 in a new activity.
        screen.tap(R.id.playNextButton);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("mTestNumber", 0));

        // Each end-screen button is tried on a fresh home and level, since start(1) replaces
        // activity and screen.
        start(1);
        screen.tap(R.id.testOverButton1);
        screen.tap(R.id.playAgainButton);
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, again.getIntExtra("mTestNumber", 0));
        // Play again restarts level 1 with the ispracticeAgain flag set.
        assertTrue(again.getBooleanExtra("ispracticeAgain", false));

        start(1);
        screen.tap(R.id.testOverButton1);
        screen.tap(R.id.reviewAgainButton);
        assertEquals(View.GONE, screen.view(R.id.endScreen).getVisibility());
        // Review hides the end screen, keeps the finish button's space while hiding it, and
        // disables checkQuestion.
        assertEquals(View.INVISIBLE, screen.view(R.id.testOverButton1).getVisibility());
        assertFalse(screen.view(R.id.checkQuestion).isEnabled());
    }

    @Test
    public void playNextAfterTheLastLevelSaysSoAndCloses() throws Exception {
        // Level 6 is the last, so play next asks for a level 7 the data lacks. Opening that intent
        // shows the toast and finishes the activity.
        start(6);
        screen.tap(R.id.testOverButton1);
        screen.tap(R.id.playNextButton);
        open(shadowOf(activity).getNextStartedActivity());
        assertEquals("This level could not be loaded", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharingAQuestionSendsItsTaskAndOptions() throws Exception {
        start(1);
        // The share button lives on the slide, but the share choices sit on an activity-wide
        // screen, so they are reached with view().
        screen.slide(1).findViewById(R.id.shareQuestion).performClick();
        AppHost.settle(0);
        assertEquals(View.VISIBLE, screen.view(R.id.shareViaIntentScreen).getVisibility());
        screen.tap(R.id.whatsappShare);
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The text starts with the question, a blank line, "Options", then the numbered options
        // one per line.
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "Question: She ___ to school every day.\n\nOptions\n1) go\n2) goes\n3) going\n4) gone\n"));

        // From here a start fails when nothing resolves it, so the next share ends in the
        // no_whatsapp_client toast.
        shadowOf(app).checkActivities(true);
        screen.slide(1).findViewById(R.id.shareQuestion).performClick();
        screen.tap(R.id.othersShare);
        assertEquals(app.getString(R.string.no_whatsapp_client), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportingAMistakeNeedsAConnectionAndText() throws Exception {
        start(1);
        screen.slide(1).findViewById(R.id.reportMistake).performClick();
        AppHost.settle(0);
        assertEquals(View.VISIBLE, screen.view(R.id.reportMistakeScreen).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connection check fails with network_error_1 even though real
        // text is entered.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((EditText) screen.view(R.id.reportMistakeEditBox)).setText("Option 2 is misspelt");
        screen.tap(R.id.submitReportMistake);
        assertEquals(app.getString(R.string.network_error_1), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        ((EditText) screen.view(R.id.reportMistakeEditBox)).setText("   ");
        screen.tap(R.id.submitReportMistake);
        assertEquals("Type an error", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.view(R.id.reportMistakeChild2).getVisibility());

        ((EditText) screen.view(R.id.reportMistakeEditBox)).setText("Option 2 is misspelt");
        // Real text on a connection reveals reportMistakeChild2.
        screen.tap(R.id.submitReportMistake);
        assertEquals(View.VISIBLE, screen.view(R.id.reportMistakeChild2).getVisibility());
    }

    @Test
    public void roughWorkPadDrawsInTheChosenColourAndClears() throws Exception {
        start(1);
        screen.tap(R.id.roughWorkButton);
        View pad = screen.slide(1);
        assertEquals(View.VISIBLE, pad.findViewById(R.id.roughWorkLayout).getVisibility());
        // The decor view is measured and laid out at 1080 by 1920 so the drawing view has a real
        // size for the pixel read.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        pad.findViewById(R.id.colorChoose).performClick();
        android.view.ViewGroup swatches = pad.findViewById(R.id.paint_colors);
        // Child 1 is the second swatch; its tag holds the colour string parsed below.
        View red = swatches.getChildAt(1);
        activity.paintClicked(red); // the swatch's android:onClick
        assertEquals("the first colour keeps the starting brush", app.getResources().getInteger(R.integer.medium_size),
                ((DrawingView) pad.findViewById(R.id.drawing)).getLastBrushSize(), 0.001);
        // Picking a colour also hides the palette.
        assertEquals(View.GONE, pad.findViewById(R.id.colorPlate).getVisibility());

        pad.findViewById(R.id.draw_btn).performClick();
        // The large option in the brush dialog sets the brush size to 12.
        ShadowDialog.getLatestDialog().findViewById(R.id.large_brush).performClick();
        assertEquals(12f, ((DrawingView) pad.findViewById(R.id.drawing)).getLastBrushSize(), 0.001);

        DrawingView drawing = pad.findViewById(R.id.drawing);
        // stroke draws a horizontal line at y=100 from x=100 to 300, so pixel (150, 100) lies on
        // it.
        stroke(drawing);
        assertEquals(Color.parseColor(red.getTag().toString()), pixel(drawing));

        pad.findViewById(R.id.erase_all_btn).performClick();
        // Erase all clears the canvas, so the sampled pixel reads transparent again.
        assertEquals(Color.TRANSPARENT, pixel(drawing));

        screen.tap(R.id.roughWorkButton);
        // A second tap on roughWorkButton hides the pad.
        assertEquals(View.GONE, pad.findViewById(R.id.roughWorkLayout).getVisibility());
    }

    private static void stroke(View view) {
        // All three events share one down time, as a single gesture does, with MOVE and UP 10 and
        // 20 ms later.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 100, 0));
    }

    private static int pixel(View view) {
        // The view is rendered into a bitmap of its own size, and (150, 100) is sampled as a point
        // on the stroke.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertNotEquals(0, view.getWidth());
        return bitmap.getPixel(150, 100);
    }
}
