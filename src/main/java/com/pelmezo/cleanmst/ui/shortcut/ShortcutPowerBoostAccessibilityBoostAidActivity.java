/*
 * Reuses AccessibilityBoostAidActivity2 unchanged except that ShortcutPowerBoostActivity is the
 * result activity.
 */
package com.pelmezo.cleanmst.ui.shortcut;

import app.boost.presenter.AccessibilityBoostAidActivity2;

public class ShortcutPowerBoostAccessibilityBoostAidActivity extends AccessibilityBoostAidActivity2 {

    @Override
    public Class<?> getResultActivityClass() {
        return ShortcutPowerBoostActivity.class;
    }
}
