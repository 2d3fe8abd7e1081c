/*
 * Robolectric tests for the daily quiz flow from push to practice. A data message is handed to the
 * app's messaging service, which stores the quiz and posts a notification. The quiz list shows
 * stored quizzes and opens one in the practice screen, and the home screen counts unseen quizzes.
 * Messages are built as JSON strings and delivered straight to onMessageReceived, so no network is
 * involved. Stored quizzes are read back through DatabaseHelper to check what the service saved.
 */
package com.learn.english.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.learn.english.AppHost;
import com.learn.english.PracticeScreen;
import com.learn.english.common.preferences.EPPreferences;
import com.learn.english.database.DatabaseHelper;
import com.learn.english.database.entities.Article;
import com.learn.english.gcm.MyFirebaseMessagingService;
import com.learn.english.grammar.MainActivity;
import com.learn.english.grammar.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DailyQuizTest {

    /**
     * Sender the service accepts; one test pushes from another sender to check it is ignored.
     */
    private static final String TOPIC = "/topics/englishgrammar_all";
    private Application app;

    @Before
    public void startProcess() throws Exception {
        app = AppHost.start();
    }

    /**
     * Builds a quiz payload with two text questions of four options each. correctIndex counts from
     * 1, so 2 marks "have been" in the first question and "at" in the second. The seconds value
     * fills createdAt._seconds, which becomes the stored article id.
     */
    static String quiz(String docId, String title, long seconds) {
        String option = "{\"optionType\":\"text\",\"optionText\":\"%s\"}";
        return "{\"title\":\"" + title + "\",\"quizType\":\"quiz\",\"docId\":\"" + docId + "\","
                + "\"createdAt\":{\"_seconds\":" + seconds + "},\"questions\":["
                + "{\"question\":\"I ___ here since 2010.\",\"questionType\":\"text\",\"options\":["
                + String.format(option, "am") + "," + String.format(option, "have been") + ","
                + String.format(option, "was") + "," + String.format(option, "be") + "],"
                + "\"correctIndex\":2,\"explaination\":\"Since takes the present perfect.\",\"explainationType\":\"text\"},"
                + "{\"question\":\"She is good ___ maths.\",\"questionType\":\"text\",\"options\":["
                + String.format(option, "in") + "," + String.format(option, "at") + ","
                + String.format(option, "on") + "," + String.format(option, "for") + "],"
                + "\"correctIndex\":2,\"explaination\":\"Good at.\",\"explainationType\":\"text\"}]}";
    }

    /** Delivers a data message to the app's messaging service, as Firebase messaging would. */
    static void push(String from, String data) {
        Bundle message = new Bundle();
        message.putString("from", from);
        message.putString("data", data);
        // A fresh service instance is set up for each message, so repeated pushes can only be
        // merged through what was stored, not through service fields.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
    }

    private List<Article> stored() {
        // Reads back every English quiz article, the same rows DailyQuizList shows.
        return DatabaseHelper.getDatabaseHelper(app).getArticles("quiz", "english");
    }

    @Test
    public void aPushedQuizIsStoredOnceAndAnnouncedOpeningTheList() throws Exception {
        push(TOPIC, quiz("quiz-1", "Tenses", 1765000000L));
        // The same docId sent twice must not add a second row.
        push(TOPIC, quiz("quiz-1", "Tenses", 1765000000L));

        assertEquals(1, stored().size());
        Article article = stored().get(0);
        // The article id is the createdAt seconds from the payload, not a database counter.
        assertEquals(1765000000, article.getId());
        assertEquals("Tenses", article.getTitle());
        // The stored content is the whole payload JSON, so its docId can be read back.
        assertEquals("quiz-1", new JSONObject(DatabaseHelper.getDatabaseHelper(app).getArticleContent(article.getId())).getString("docId"));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // Channel "104" with a "DAILY QUIZ" title and the quiz title as text; tapping it opens
        // DailyQuizList.
        assertEquals("104", shown.getChannelId());
        assertEquals("DAILY QUIZ", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tenses", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(DailyQuizList.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void otherSendersAndBrokenPayloadsStoreNothing() {
        push("/topics/other", quiz("quiz-1", "Tenses", 1765000000L));
        // A body that is not JSON and one with no createdAt are both dropped, as is a message from
        // any sender other than TOPIC.
        push(TOPIC, "{not json");
        push(TOPIC, "{\"title\":\"No date\",\"quizType\":\"quiz\"}");
        assertTrue(stored().isEmpty());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void theListShowsNewestFirstAndTappingMarksSeenAndOpensThePractice() throws Exception {
        push(TOPIC, quiz("quiz-1", "Tenses", 1765000000L));
        Thread.sleep(1100); // stored with the time of receipt, to the second
        push(TOPIC, quiz("quiz-2", "Prepositions", 1765086400L));

        // setup() drives the activity through create and resume, so the list is built from the two
        // stored quizzes.
        ActivityController<DailyQuizList> controller = Robolectric.buildActivity(DailyQuizList.class).setup();
        DailyQuizList list = controller.get();
        ListView rows = list.findViewById(android.R.id.list);
        View first = rows.getAdapter().getView(0, null, rows);
        // Newest first: Prepositions arrived last, so it is row 0.
        assertEquals("Prepositions", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The isSeenText label shows while a quiz is still unseen.
        assertEquals(View.VISIBLE, first.findViewById(R.id.isSeenText).getVisibility());

        // Tapping row 0 marks that quiz seen in the database and starts QuestionPractice with the
        // stored payload as the "content" extra.
        rows.performItemClick(first, 0, 0);
        Intent practice = shadowOf(list).getNextStartedActivity();
        assertEquals(QuestionPractice.class.getName(), practice.getComponent().getClassName());
        assertEquals("quiz-2", new JSONObject(practice.getStringExtra("content")).getString("docId"));
        assertTrue(stored().get(0).isSeen());
        // The row view is fetched again after pause and resume, by which point the list must
        // reflect the seen flag.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.isSeenText).getVisibility());

        list.findViewById(R.id.backIcon).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void withoutQuizzesTheListSaysSo() {
        // With nothing stored, the empty-list text replaces the list.
        DailyQuizList list = Robolectric.buildActivity(DailyQuizList.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.noListText).getVisibility());
        assertEquals(View.GONE, list.findViewById(android.R.id.list).getVisibility());
    }

    /**
     * Opens the newest stored quiz as a user would: taps row 0 of a fresh list (no row view is
     * needed, hence null), then builds QuestionPractice from the intent that tap started.
     * visible() attaches the window so its views can be clicked, and settle runs before any test
     * step.
     */
    private QuestionPractice practiceFromList() throws Exception {
        DailyQuizList list = Robolectric.buildActivity(DailyQuizList.class).setup().get();
        ListView rows = list.findViewById(android.R.id.list);
        rows.performItemClick(null, 0, 0);
        QuestionPractice practice = Robolectric.buildActivity(QuestionPractice.class, shadowOf(list).getNextStartedActivity())
                .setup().visible().get();
        AppHost.settle(100);
        return practice;
    }

    @Test
    public void aQuizIsPractisedScoredAgainstCorrectIndexAndRemembered() throws Exception {
        push(TOPIC, quiz("quiz-1", "Tenses", 1765000000L));
        QuestionPractice practice = practiceFromList();
        PracticeScreen screen = new PracticeScreen(practice);
        assertEquals("Tenses", ((TextView) screen.view(R.id.titleText)).getText().toString());
        // The maximum equals the number of questions, 2 here.
        assertEquals("You can score max 2 points", ((TextView) screen.view(R.id.startScreenScoreView)).getText().toString());

        screen.tap(R.id.startTestButton);
        // The start button leaves the start screen for question slide 1; the wait lets that move
        // finish before the slide is read.
        AppHost.settle(700);
        View q1 = screen.slide(1);
        assertEquals("I ___ here since 2010.", ((TextView) q1.findViewById(R.id.questionText)).getText().toString());
        assertEquals("have been", ((TextView) q1.findViewById(R.id.option2)).getText().toString());
        // Only four options were sent, so the fifth option row is hidden.
        assertEquals(View.GONE, q1.findViewById(R.id.option5Layout).getVisibility());
        q1.findViewById(R.id.option2Layout).performClick();
        screen.tap(R.id.checkQuestion);
        PracticeScreen.touch(q1.findViewById(R.id.radioButtonOption1)); // checked: the answer stands
        // Option 2 turns green because correctIndex 2 points at it, and it is still the chosen
        // answer after the later touch.
        assertEquals(R.drawable.options_layout_green, PracticeScreen.background(q1.findViewById(R.id.option2Layout)));
        assertEquals(View.VISIBLE, q1.findViewById(R.id.explainationLayout).getVisibility());
        assertEquals("Since takes the present perfect.", ((TextView) q1.findViewById(R.id.explainationText)).getText().toString());

        screen.tap(R.id.nextQuestion);
        // Option 1 ("in") is wrong for the second question, whose correctIndex 2 is "at", so the
        // score ends at 1 of 2.
        screen.slide(2).findViewById(R.id.option1Layout).performClick();
        screen.tap(R.id.testOverButton1);
        assertEquals("You scored 1 out of 2", ((TextView) screen.view(R.id.endScreenScoreView)).getText().toString());
        assertEquals("a daily quiz has no next level", View.GONE, screen.view(R.id.playNextButton).getVisibility());
        // Scores live in one JSON preference keyed by docId, here {"quiz-1":1}.
        assertEquals(1, new JSONObject(EPPreferences.get(app, "QUESTION_COMPLETED_DATA", "{}")).getInt("quiz-1"));

        screen = new PracticeScreen(practiceFromList());
        // Reopening the same quiz puts the stored score before the usual start text.
        assertEquals("Previous score: 1\n\nYou can score max 2 points", ((TextView) screen.view(R.id.startScreenScoreView)).getText().toString());
    }

    @Test
    public void theHomeBadgeFallsAsQuizzesAreOpened() throws Exception {
        push(TOPIC, quiz("quiz-1", "Tenses", 1765000000L));
        push(TOPIC, quiz("quiz-2", "Prepositions", 1765086400L));
        // Both quizzes start unseen, so the badge reads 2.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TextView badge = home.get().findViewById(R.id.quizBadge);
        assertEquals("2", badge.getText().toString());

        home.pause();
        // Opening a quiz from the list marks it seen; the badge is read again on resume and drops
        // to 1.
        practiceFromList();
        home.resume();
        assertEquals("1", badge.getText().toString());
    }
}
