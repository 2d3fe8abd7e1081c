/*
 * Robolectric tests that one question in the older format is graded the same way in three places:
 * the article package's DailyQuizActivity, the quiz package's DailyQuizActivity, and a
 * QuestionFragment inside QuestionPractice. Each test starts a fresh process through AppHost. The
 * shared check expects the chosen wrong option in red, the correct option in green, the options
 * locked and the explanation shown. Two further tests cover content that must close the screen and
 * content that must not.
 */
package com.learn.english.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.learn.english.AppHost;
import com.learn.english.PracticeScreen;
import com.learn.english.database.DatabaseHelper;
import com.learn.english.grammar.LauncherActivity;
import com.learn.english.grammar.R;
import com.learn.english.common.preferences.EPPreferences;
import com.learn.english.quiz.QuestionFragment;
import com.learn.english.quiz.QuestionPractice;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One question in the older format: task, var, exp and a 1-based answer (here 2). */
@RunWith(RobolectricTestRunner.class)
public class OlderQuizScreensTest {

    /**
     * With answers counted from 1, answer 2 is "have been". The tests pick option 3, "were being",
     * so grading must show both a wrong and a right option. Only four options are given.
     */
    static final String QUESTION = "{\"task\":\"We ___ friends for years.\",\"var\":[\"are\",\"have been\",\"were being\",\"be\"],"
            + "\"exp\":\"For years takes the present perfect.\",\"answer\":2}";
    /**
     * The application of the process that startProcess starts before each test.
     */
    private Application app;

    @Before
    public void startProcess() throws Exception {
        app = AppHost.start();
    }

    private static void choose(Activity screen, int optionLayout) {
        // performClick runs the row's click listener directly, with no touch event.
        screen.findViewById(optionLayout).performClick();
    }

    /** Graded on option 3; a later tap on another radio button changes nothing. */
    private static void assertGraded(View screen) throws Exception {
        // A touch, unlike performClick, is ignored by a disabled button. Option 2 staying
        // unchecked therefore shows the choice was locked after grading.
        PracticeScreen.touch(screen.findViewById(R.id.radioButtonOption2));
        assertFalse(((RadioButton) screen.findViewById(R.id.radioButtonOption2)).isChecked());
        // The screen shows the task with a "Q: " prefix.
        assertEquals("Q: We ___ friends for years.", ((TextView) screen.findViewById(R.id.questionText)).getText().toString());
        assertTrue(((RadioButton) screen.findViewById(R.id.radioButtonOption3)).isChecked());
        // Only four options were given, so the fifth row stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.option5Layout).getVisibility());
        assertEquals(R.drawable.options_layout_red, PracticeScreen.background(screen.findViewById(R.id.option3Layout)));
        assertEquals(R.drawable.options_layout_green, PracticeScreen.background(screen.findViewById(R.id.option2Layout)));
        // Option 1's row stands for the rows locked after grading.
        assertFalse(screen.findViewById(R.id.option1Layout).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.explainationView).getVisibility());
        // The ad layout is expected to be visible once the answer is graded.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nativeAdLayout).getVisibility());
    }

    @Test
    public void theArticleListOpensAQuizThatGradesTheChosenOption() throws Exception {
        // Stores the question as article 7 of type "quiz" in English, giving the list exactly one
        // row to open.
        DatabaseHelper.getDatabaseHelper(app).addArticle(7, "quiz", "Perfect tenses", 1000L, "english", QUESTION);
        // With a known e-mail in preferences and the list's class name in the "activity" extra,
        // the test takes the launcher's next started activity as the list.
        EPPreferences.put(app, "EMAIL", "known@example.com");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("activity", DailyQuizList.class.getName())).setup().get();
        DailyQuizList list = Robolectric.buildActivity(DailyQuizList.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(android.R.id.list);
        // Clicking row 0 opens the only stored article, and the started intent must target the
        // article package's DailyQuizActivity.
        rows.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(DailyQuizActivity.class.getName(), open.getComponent().getClassName());

        DailyQuizActivity quiz = Robolectric.buildActivity(DailyQuizActivity.class, open).setup().get();
        choose(quiz, R.id.option3Layout);
        assertGraded(quiz.getWindow().getDecorView());
        // Back must finish the quiz screen.
        quiz.onBackPressed();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void theQuizPackagesOneQuestionScreenGradesTheSameWay() throws Exception {
        // The quiz package's screen gets the question JSON straight from the "content" extra, with
        // no database row.
        com.learn.english.quiz.DailyQuizActivity quiz = Robolectric.buildActivity(com.learn.english.quiz.DailyQuizActivity.class,
                new Intent().putExtra("content", QUESTION)).setup().get();
        choose(quiz, R.id.option3Layout);
        assertGraded(quiz.getWindow().getDecorView());
    }

    @Test
    public void contentWithoutAnAnswerOrNoQuestionAtAllClosesTheScreen() {
        // Each case must finish both screens during setup: a question without an answer, an intent
        // with no content, and content that is not JSON.
        Intent noAnswer = new Intent().putExtra("content", "{\"task\":\"t\",\"var\":[\"a\",\"b\"]}");
        for (Intent intent : new Intent[]{noAnswer, new Intent(), new Intent().putExtra("content", "not json")}) {
            assertTrue(Robolectric.buildActivity(DailyQuizActivity.class, intent).setup().get().isFinishing());
            assertTrue(Robolectric.buildActivity(com.learn.english.quiz.DailyQuizActivity.class, intent).setup().get().isFinishing());
        }
    }

    @Test
    public void anAnswerWithoutATaskStillOpensTheScreen() {
        // Only the answer is required, so a missing task closes neither screen.
        Intent noTask = new Intent().putExtra("content", "{\"answer\":2}");
        assertFalse(Robolectric.buildActivity(DailyQuizActivity.class, noTask).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(com.learn.english.quiz.DailyQuizActivity.class, noTask).setup().get().isFinishing());
    }

    @Test
    public void aQuestionFragmentHostedByTheQuizPracticeGradesTheSameWay() throws Exception {
        // QuestionPractice takes a set that wraps the same question in a questions array.
        String content = "{\"title\":\"Q\",\"docId\":\"d\",\"questions\":[" + QUESTION + "]}";
        QuestionPractice practice = Robolectric.buildActivity(QuestionPractice.class,
                new Intent().putExtra("content", content)).setup().get();
        // The fragment is added at position 0 over the activity's content so the test can drive it
        // directly.
        QuestionFragment fragment = new QuestionFragment(0, new JSONObject(QUESTION));
        practice.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.onSlideVisible();
        fragment.getView().findViewById(R.id.option3Layout).performClick();
        // The practice reports the 1-based option chosen in the fragment, here 3.
        assertEquals(3, practice.getUserAnswerForCurrentQuestion());
        // Grading is triggered by hand here, and it must give the same red, green and explanation
        // states as the screens above.
        fragment.checkAnswer(0);
        View view = fragment.getView();
        assertEquals(R.drawable.options_layout_red, PracticeScreen.background(view.findViewById(R.id.option3Layout)));
        assertEquals(R.drawable.options_layout_green, PracticeScreen.background(view.findViewById(R.id.option2Layout)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.explainationView).getVisibility());
    }
}
