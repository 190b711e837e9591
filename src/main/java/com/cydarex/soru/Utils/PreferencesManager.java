package com.cydarex.soru.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Stored settings. General values ("apicode", "sinif", "noads", "sound") live in one file; the
 * per-question answer marks ("+" right, "-" wrong) live in a file of their own so they can be
 * cleared without touching the settings.
 */
public class PreferencesManager {
    private static final String PREF_FILE = "soru_prefs";
    private static final String ANS_FILE = "soru_answers";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences ans(Context context) {
        return context.getSharedPreferences(ANS_FILE, Context.MODE_PRIVATE);
    }

    public static void savePrefData(Context context, String key, String value) {
        // commit() writes to disk before returning, so a read straight after the save sees the new
        // value. Its success flag is not checked.
        prefs(context).edit().putString(key, value).commit();
    }

    /** Returns the stored string, or null when the key was never stored. */
    public static String getPrefData(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void saveBoolPrefData(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * def is returned when the key has never been stored.
     */
    public static boolean getBoolPrefData(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void saveAnsData(Context context, String questionId, String mark) {
        ans(context).edit().putString(questionId, mark).commit();
    }

    /**
     * One entry per question id that has a mark saved through saveAnsData.
     */
    public static Map<String, ?> getAllAnsData(Context context) {
        return ans(context).getAll();
    }

    /**
     * Empties only the answers file. Settings such as "apicode" and "sinif" stay.
     */
    public static void delAllAnsData(Context context) {
        ans(context).edit().clear().commit();
    }
}
