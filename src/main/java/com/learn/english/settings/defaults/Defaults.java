package com.learn.english.settings.defaults;

import android.content.Context;

import com.learn.english.common.preferences.EPPreferences;
import com.learn.english.common.preferences.EPPrefs;

/**
 * The signed-in user's values, loaded from preferences by {@link #initInstance(Context)}.
 */
public final class Defaults {

    /** The language that stored articles and quizzes carry. */
    public static final String USER_LANGUAGE = "english";

    /** "9876ABC" stands for "no e-mail known yet". */
    public static String email = "9876ABC";
    public static String course = "englishgrammar";
    public static int languageId = 1;
    public static String userId = "";

    private Defaults() {
    }

    public static void initInstance(Context context) {
        email = EPPreferences.get(context, EPPrefs.EMAIL, "9876ABC");
        languageId = EPPreferences.get(context, EPPrefs.LANGUAGE_ID, 1);
        userId = EPPreferences.get(context, EPPrefs.USER_ID, "");
    }
}
