package com.midazo.s2dbet.adapter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen language code; "en" until one is chosen. Java, so that Kotlin callers can use
 * both language and getLanguage() / setLanguage().
 */
public class MyPreference {
    private static final String PREFERENCE_NAME = "MyPreference";
    private static final String LANGUAGE = "LoginCount";

    private final SharedPreferences preference;

    public MyPreference(Context context) {
        preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getLanguage() {
        return preference.getString(LANGUAGE, "en");
    }

    public void setLanguage(String lang) {
        preference.edit().putString(LANGUAGE, lang).apply();
    }
}
