/*
 * Holds fixed string constants used as key names; the private constructor keeps the class from
 * being instantiated, so the fields are read only through the class name.
 */
package com.learn.english.common.preferences;

public final class EPPrefs {

    private EPPrefs() {
    }

    public static final String EMAIL = "EMAIL";
    public static final String LANGUAGE_ID = "LANGUAGE_ID";
    public static final String DEFAULT_EMAIL = "DEFAULT_EMAIL";
    /**
     * The key text is GCM_ID, not the field name, so any code that matches on the text must use
     * that value.
     */
    public static final String GCM_REG = "GCM_ID";
    public static final String OLD_GCM_REG = "OLD_GCM_ID";
    public static final String IS_GCM_UPDATED = "IS_GCM_UPDATED";
    public static final String IS_LOGGED_IN = "IS_LOGGED_IN";
    public static final String USER_ID = "USER_ID";
    public static final String APP_INSTALL_TIME = "APP_INSTALL_TIME";
    public static final String UNZIPPED_VERSION = "UNZIPPED_VERSION";
    public static final String SYNC_ON_CONNECT = "SYNC_ON_CONNECT";
    public static final String IS_SYNCED_INITIALLY = "IS_SYNCED_INITIALLY";
}
