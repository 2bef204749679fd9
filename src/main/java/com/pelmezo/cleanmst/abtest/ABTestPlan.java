package com.pelmezo.cleanmst.abtest;

import android.content.Context;

import app.prefs.PrefsWrapper;

public class ABTestPlan {
    /** Records the plan this install takes part in. */
    public static void startPlan(Context context, String plan) {
        PrefsWrapper store = PrefsWrapper.getDefault(context);
        store.putString("key_ab_test_test_plan", plan);
        store.commit();
    }
}
