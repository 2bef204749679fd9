package com.pelmezo.cleanmst.abtest;

import android.content.Context;

import app.prefs.PrefsWrapper;

/** The A/B test group this install was put in, stored under key_ab_test_user ("" for none). */
public class ABTest {
    private static ABTest instance;

    public final Context context;
    public String user = "";

    public ABTest(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void initSingleton(Context context) {
        if (instance == null) {
            instance = new ABTest(context);
        }
    }

    public static ABTest getInstance() {
        return instance;
    }

    public void init() {
        PrefsWrapper store = PrefsWrapper.getDefault(context);
        user = store.prefs.getString("key_ab_test_user", "");
    }

    public boolean isTestUser(String group) {
        return group.equals(user);
    }
}
