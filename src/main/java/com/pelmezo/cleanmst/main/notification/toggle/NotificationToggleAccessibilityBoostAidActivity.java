/*
 * Reuses the accessibility boost aid screen, naming NotificationToggleAccessibilityBoostActivity
 * as its result activity class.
 */
package com.pelmezo.cleanmst.main.notification.toggle;

import com.pelmezo.cleanmst.functions.boost.activity.AccessibilityBoostAidActivity;

public class NotificationToggleAccessibilityBoostAidActivity extends AccessibilityBoostAidActivity {

    @Override
    public Class<?> getResultActivityClass() {
        return NotificationToggleAccessibilityBoostActivity.class;
    }
}
