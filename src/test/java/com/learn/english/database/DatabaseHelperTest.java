/*
 * Checks the article store reached through DatabaseHelper.getDatabaseHelper. It pins that
 * addArticle's six arguments come back through the matching Article getters and the content
 * lookup. List queries filter by language, and optionally by type, and return rows newest first by
 * published time. The id queries pick the latest per language and the oldest overall, and
 * updateArticle saves the seen flag without touching the stored content. Rows in each test carry
 * distinct timestamps, so every expected order follows from those numbers.
 */
package com.learn.english.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.learn.english.AppHost;
import com.learn.english.database.entities.Article;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper db;

    @Before
    public void startProcess() throws Exception {
        Application app = AppHost.start();
        db = DatabaseHelper.getDatabaseHelper(app);
    }

    @Test
    public void addStoresEachValueInItsOwnColumn() {
        // Argument order is id, type, title, published time in milliseconds, language, content. A
        // distinct value per column makes any swapped column fail an assertion.
        db.addArticle(5, "quiz", "Articles", 2000L, "english", "{\"q\":1}");
        Article stored = db.getArticles("english").get(0);
        assertEquals(5, stored.getId());
        assertEquals("quiz", stored.getType());
        assertEquals("Articles", stored.getTitle());
        assertEquals("english", stored.getLanguage());
        assertEquals(2000L, stored.getPublishedDate().getTime());
        assertEquals("{\"q\":1}", db.getArticleContent(5));
    }

    @Test
    public void listsAreNewestFirstAndFilteredByLanguageAndType() {
        db.addArticle(1, "quiz", "Old", 1000L, "english", "a");
        db.addArticle(2, "article", "Mid", 2000L, "english", "b");
        db.addArticle(3, "quiz", "New", 3000L, "english", "c");
        db.addArticle(4, "quiz", "Other", 4000L, "hindi", "d");

        // English holds ids 1 to 3 whatever their type, and id 3 at 3000 ms is newest, so it comes
        // first. The quiz filter leaves ids 1 and 3, again with 3 first. Id 1 has both the lowest
        // id and the earliest time, so it is the oldest. The hindi row (id 4) is counted only for
        // hindi.
        List<Article> english = db.getArticles("english");
        assertEquals(3, english.size());
        assertEquals("New", english.get(0).getTitle());
        List<Article> quizzes = db.getArticles("quiz", "english");
        assertEquals(2, quizzes.size());
        assertEquals(3, quizzes.get(0).getId());
        assertEquals(3, db.getLatestArticleId("english"));
        assertEquals(1, db.getOldestArticleId());
        assertEquals(4, db.getLatestArticleId("hindi"));
    }

    @Test
    public void updateChangesTheRowByIdAndKeepsItsContent() {
        db.addArticle(9, "quiz", "Quiz", 1000L, "english", "kept");
        Article quiz = db.getArticles("quiz", "english").get(0);
        quiz.setIsSeen(true);
        // Only the seen flag is changed on the fetched Article before updateArticle, yet the
        // content written at insert time must survive the update.
        db.updateArticle(quiz);
        assertTrue(db.getArticles("quiz", "english").get(0).isSeen());
        assertEquals("kept", db.getArticleContent(9));
        // An id with no row yields null content rather than an exception.
        assertNull(db.getArticleContent(10));
        assertEquals(-1, db.getLatestArticleId("french")); // MAX over no rows is NULL
    }
}
