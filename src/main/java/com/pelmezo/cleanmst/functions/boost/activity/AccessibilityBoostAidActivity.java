/*
 * Specializes the shared accessibility boost aid screen by returning BoostMainActivity as its
 * result activity class.
 */
package com.pelmezo.cleanmst.functions.boost.activity;

import app.boost.presenter.AccessibilityBoostAidActivity2;

public class AccessibilityBoostAidActivity extends AccessibilityBoostAidActivity2 {
    @Override
    public Class<?> getResultActivityClass() {
        return BoostMainActivity.class;
    }
}
