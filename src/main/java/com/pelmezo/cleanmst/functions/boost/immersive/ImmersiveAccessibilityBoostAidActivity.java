/*
 * Reuses the base accessibility boost aid screen and reports ImmersiveAccessibilityBoostActivity
 * as its result activity class.
 */
package com.pelmezo.cleanmst.functions.boost.immersive;

import app.boost.presenter.AccessibilityBoostAidActivity2;

public class ImmersiveAccessibilityBoostAidActivity extends AccessibilityBoostAidActivity2 {

    @Override
    public Class<?> getResultActivityClass() {
        return ImmersiveAccessibilityBoostActivity.class;
    }
}
