package com.module.palmeralabs.plutil.PLStorePreference;

import android.content.Context;

/**
 * Flags kept in the app's shared preferences.
 */
public class storePreferences {
    /**
     * Every flag shares this one file. Renaming it makes every stored flag read false again.
     */
    private static final String FILE_PREFERENCE_NAME = "pl_preferences";

    /**
     * False when the flag was never set.
     */
    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(FILE_PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(FILE_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
