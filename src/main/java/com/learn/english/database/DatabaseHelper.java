/*
 * Keeps one process-wide SQLiteOpenHelper for the article store and wraps its queries. Article's
 * static hooks, called from onCreate and onUpgrade, create and migrate the schema. Reads filter by
 * language, and the no-argument overloads use Defaults.USER_LANGUAGE. The list queries build
 * Article objects without their content, which is fetched per id through getArticleContent.
 */
package com.learn.english.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.learn.english.database.entities.Article;
import com.learn.english.settings.defaults.Defaults;

import java.sql.Timestamp;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Created on the first getDatabaseHelper call; later calls reuse it and ignore their context.
     */
    private static DatabaseHelper mDBHelper;
    private Context mContext;
    /**
     * Raising this makes the next open call onUpgrade with the stored and new version numbers.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "database";

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // The application context is kept, so the static instance does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public static DatabaseHelper getDatabaseHelper(Context context) {
        if (mDBHelper == null) {
            mDBHelper = new DatabaseHelper(context);
            // Opening now runs onCreate or onUpgrade at once instead of on the first query.
            mDBHelper.getWritableDatabase();
        }

        return mDBHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Article.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Article.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * insert returns -1 on failure instead of throwing; that result is dropped here, so callers
     * cannot tell whether the row was added.
     */
    public void addArticle(Article article) {
        SQLiteDatabase database = getWritableDatabase();
        database.insert(Article.TABLE_NAME, null, article.getContentValues());
    }

    /**
     * The parameter order differs from the Article constructor, which takes title, content,
     * publishedOn, type, language; keep that mapping when editing.
     */
    public void addArticle(int id, String type, String title, long publishedOn,
                           String language, String content) {
        addArticle(new Article(id, title, content, publishedOn, type, language));
    }

    /**
     * Rows are matched by article id alone; when none matches, nothing changes and no row is
     * inserted.
     */
    public void updateArticle(Article article) {
        SQLiteDatabase db = getWritableDatabase();
        db.update(Article.TABLE_NAME, article.getContentValues(), Article.COLUMN_ARTICLE_ID + "=?",
                new String[]{String.valueOf(article.getId())});
    }

    /**
     * An aggregate without GROUP BY always yields one row. With no matching articles, that row
     * holds NULL rather than being absent, and -1 is returned.
     */
    public int getLatestArticleId(String language) {
        int maxId = -1;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(Article.TABLE_NAME, new String[]{"MAX(" + Article.COLUMN_ARTICLE_ID + ") AS "
                        + Article.COLUMN_ARTICLE_ID}, Article.COLUMN_LANGUAGE + "=?",
                new String[]{language}, null, null, null);
        // The isNull test matters because getInt reads a NULL aggregate as 0, which would look
        // like a real id; for example, a language with no articles yields -1, not 0.
        if (cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndex(Article.COLUMN_ARTICLE_ID))) {
            maxId = cursor.getInt(cursor.getColumnIndex(Article.COLUMN_ARTICLE_ID));
        }

        cursor.close();
        return maxId;
    }

    /**
     * Uses whatever Defaults.USER_LANGUAGE holds at call time.
     */
    public int getLatestArticleId() {
        return getLatestArticleId(Defaults.USER_LANGUAGE);
    }

    /**
     * Mirrors getLatestArticleId with MIN; -1 likewise means there is no article in that language.
     */
    public int getOldestArticleId(String language) {
        int minId = -1;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(Article.TABLE_NAME, new String[]{"MIN(" + Article.COLUMN_ARTICLE_ID + ") AS "
                        + Article.COLUMN_ARTICLE_ID}, Article.COLUMN_LANGUAGE + "=?",
                new String[]{language}, null, null, null);
        if (cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndex(Article.COLUMN_ARTICLE_ID))) {
            minId = cursor.getInt(cursor.getColumnIndex(Article.COLUMN_ARTICLE_ID));
        }

        cursor.close();
        return minId;
    }

    public int getOldestArticleId() {
        return getOldestArticleId(Defaults.USER_LANGUAGE);
    }

    public ArrayList<Article> getArticles(String language) {
        ArrayList<Article> articles = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // Newest published first; articles published at the same time come in descending id order.
        Cursor cursor = db.query(Article.TABLE_NAME, null, Article.COLUMN_LANGUAGE + "=?",
                new String[]{language}, null, null,
                Article.COLUMN_PUBLISHED_ON + " desc, " + Article.COLUMN_ARTICLE_ID + " desc");

        if (cursor.moveToFirst()) {
            do {
                Article article = new Article();
                article.setId(cursor.getInt(cursor.getColumnIndex(Article.COLUMN_ARTICLE_ID)));
                article.setTitle(cursor.getString(cursor.getColumnIndex(Article.COLUMN_TITLE)));
                long publishedOn = cursor.getLong(cursor.getColumnIndex(Article.COLUMN_PUBLISHED_ON));
                // The stored value is taken as milliseconds since the epoch, as Timestamp expects.
                article.setPublishedDate(new Timestamp(publishedOn));
                article.setType(cursor.getString(cursor.getColumnIndex(Article.COLUMN_TYPE)));
                // Boolean.valueOf is true only for the text "true" in any letter case; a stored
                // "1", any other text, or NULL reads as false.
                article.setIsSeen(Boolean.valueOf(cursor.getString(cursor.getColumnIndex(Article.COLUMN_IS_SEEN))));
                article.setLanguage(cursor.getString(cursor.getColumnIndex(Article.COLUMN_LANGUAGE)));
                articles.add(article);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return articles;
    }

    /**
     * Returns null when no row has this id. The query does not filter by language, so if several
     * rows share the id, the first one returned is used.
     */
    public String getArticleContent(int articleId) {
        String content = null;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(Article.TABLE_NAME, new String[]{Article.COLUMN_CONTENT},
                Article.COLUMN_ARTICLE_ID + "=?", new String[]{String.valueOf(articleId)},
                null, null, null);
        if (cursor.moveToFirst()) {
            content = cursor.getString(cursor.getColumnIndex(Article.COLUMN_CONTENT));
        }

        cursor.close();
        return content;
    }

    /**
     * Same column mapping and ordering as getArticles(language), narrowed to one article type as
     * well.
     */
    public ArrayList<Article> getArticles(String articleType, String language) {
        ArrayList<Article> articles = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(Article.TABLE_NAME, null,
                Article.COLUMN_TYPE + "=? and " + Article.COLUMN_LANGUAGE + "=?",
                new String[]{articleType, language}, null, null,
                Article.COLUMN_PUBLISHED_ON + " desc, " + Article.COLUMN_ARTICLE_ID + " desc");
        if (cursor.moveToFirst()) {
            do {
                Article article = new Article();
                article.setId(cursor.getInt(cursor.getColumnIndex(Article.COLUMN_ARTICLE_ID)));
                article.setTitle(cursor.getString(cursor.getColumnIndex(Article.COLUMN_TITLE)));
                long publishedOn = cursor.getLong(cursor.getColumnIndex(Article.COLUMN_PUBLISHED_ON));
                article.setPublishedDate(new Timestamp(publishedOn));
                article.setType(cursor.getString(cursor.getColumnIndex(Article.COLUMN_TYPE)));
                article.setIsSeen(Boolean.valueOf(cursor.getString(cursor.getColumnIndex(Article.COLUMN_IS_SEEN))));
                article.setLanguage(cursor.getString(cursor.getColumnIndex(Article.COLUMN_LANGUAGE)));
                articles.add(article);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return articles;
    }
}
