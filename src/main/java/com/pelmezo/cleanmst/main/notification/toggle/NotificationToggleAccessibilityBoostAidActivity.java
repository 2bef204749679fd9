package com.pelmezo.cleanmst.main.notification.toggle;

import app.cleaner.core.module.boost.accessibility.AccessibilityBoostAidActivity;

public class NotificationToggleAccessibilityBoostAidActivity extends AccessibilityBoostAidActivity {

    @Override
    public Class<?> getResultActivityClass() {
        return NotificationToggleAccessibilityBoostActivity.class;
    }
}
