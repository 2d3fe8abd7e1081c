/*
 * Holds one article or quiz in memory and maps it to the TBL_ARTICLE SQLite table. An instance is
 * built from fields, from a millisecond time, or from a JSON object with upper-case keys.
 * getContentValues turns it into a row for insertion, and the static onCreate and onUpgrade create
 * the table. Two instances are equal when their article ids match, whatever their other fields
 * hold.
 */
package com.learn.english.database.entities;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class Article {

	public Article() {
	}

	/**
	 * Keeps the given Timestamp reference as is; isSeen stays at its default of false, and only
	 * the JSON constructor can set it.
	 */
	public Article(int id, String title, String content,
			Timestamp articleCreatedDate, String type, String language) {
		this.mArticleId = id;
		this.mArticleTitle = title;
		this.mArticleContent = content;
		this.mPublishedOn = articleCreatedDate;
		this.mArticleType=type;
        this.language=language;
		
	}

    /**
     * @param publishedTimeStamp - must be milliseconds
     */
    public Article(int articleId, String title, String content,
                   long publishedTimeStamp, String type, String language) {
        // The argument is read as epoch milliseconds, so a value in seconds such as 1700000000
        // would land only about 20 days after the epoch.
        this.mArticleId = articleId;
        this.mArticleTitle = title;
        this.mArticleContent = content;
        this.mPublishedOn = new Timestamp(publishedTimeStamp);
        this.mArticleType = type;
        this.language = language;

    }

    public final int getId() {
		return this.mArticleId;
	}

	public final void setId(int id) {
		this.mArticleId = id;
	}

	public final String getTitle() {
		return this.mArticleTitle;
	}

	public final void setTitle(String title) {
		this.mArticleTitle = title;
	}

	public final String getContent() {
		return this.mArticleContent;
	}

	public final void setContent(String content) {
		this.mArticleContent = content;
	}

	public final Timestamp getPublishedDate() {
		return this.mPublishedOn;
	}

	public final void setPublishedDate(Timestamp articleCreatedDate) {
		this.mPublishedOn = articleCreatedDate;
	}

	public final boolean isSeen() {
		return mIsSeen;
	}

	public final void setIsSeen(boolean isSeen) {
		this.mIsSeen = isSeen;
	}



	public final String getType() {
		return mArticleType;
	}

	public final void setType(String type) {
		this.mArticleType = type;
	}

	/**
	 * The article's own id, written to the articleId column; the table's _id row key is separate
	 * and not held here.
	 */
	private int mArticleId;

	private String mArticleTitle;

	private String mArticleContent;

	private Timestamp mPublishedOn;

	private String mArticleType;

	/**
	 * Written to the table as the text "true" or "false".
	 */
	private boolean mIsSeen;


	private String language;

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    /**
     * _id is the SQLite row key while articleId carries the article's id; publishedOn keeps epoch
     * milliseconds.
     */
    private static final String CREATE_TABLE_QUERY = "CREATE TABLE TBL_ARTICLE(_id INTEGER PRIMARY KEY,articleId INTEGER,title TEXT,content TEXT,type TEXT,language TEXT,isSeen TEXT,publishedOn LONG)";

    public static final String TABLE_NAME = "TBL_ARTICLE";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ARTICLE_ID = "articleId";
	public static final String COLUMN_TITLE = "title";

	public static final String COLUMN_CONTENT = "content";

	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_IS_SEEN = "isSeen";
	public static final String COLUMN_PUBLISHED_ON = "publishedOn";
	public static final String COLUMN_LANGUAGE= "language";

    /**
     * Builds a row without _id, which SQLite assigns on insert. A null content is left out rather
     * than put as null. The published date must be set, since its getTime() supplies the
     * millisecond value.
     */
    public ContentValues getContentValues(){
        ContentValues values = new ContentValues();
        values.put(Article.COLUMN_ARTICLE_ID, getId());
        values.put(Article.COLUMN_TITLE, getTitle());
        if(getContent()!=null)
        values.put(Article.COLUMN_CONTENT, getContent());
        values.put(Article.COLUMN_PUBLISHED_ON, getPublishedDate().getTime());
        values.put(Article.COLUMN_IS_SEEN, String.valueOf(isSeen()));
        values.put(Article.COLUMN_TYPE, getType());
        values.put(Article.COLUMN_LANGUAGE, getLanguage());
        return values;
    }

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_QUERY);
	}

	/**
	 * The table is created only for upgrades from version 1 or 2; from any other version nothing
	 * runs here.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		if (oldVersion == 1 || oldVersion == 2) {
			db.execSQL(CREATE_TABLE_QUERY);
		}
	}

    /**
     * Equality rests on the article id alone, so copies with different titles or seen flags are
     * equal. Anything that is not an Article gives false, since Object.equals compares identity.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof Article){
            Article a = (Article) o;
            return a.getId()==this.getId();
        }
        return super.equals(o);
    }

    /**
     * ARTICLE_ID, TITLE, CONTENT and PUBLISHED_ON are required, and a missing one throws
     * JSONException. TYPE, IS_SEEN and LANGUAGE fall back to "article", false and "english".
     */
    public Article(JSONObject articleJson) throws JSONException,
			ParseException {
		mArticleId = articleJson.getInt("ARTICLE_ID");
		mArticleTitle = articleJson.getString("TITLE");
		mArticleContent = articleJson.getString("CONTENT");
		String timestamp = articleJson.getString("PUBLISHED_ON");
		// PUBLISHED_ON must start with the yyyy-MM-dd HH:mm:ss pattern, read in the device's
		// default time zone, or parse throws ParseException.
		mPublishedOn = new Timestamp(new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss").parse(timestamp).getTime());
		mArticleType = articleJson.has("TYPE") ? articleJson.getString("TYPE")
				: "article";
		mIsSeen = articleJson.has("IS_SEEN") ? articleJson
				.getBoolean("IS_SEEN") : false;
        language=articleJson.has("LANGUAGE") ? articleJson.getString("LANGUAGE") : "english";
	}

}
