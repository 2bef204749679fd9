package com.pelmezo.cleanmst.core.permission.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * Accessibility service of the permission flow; AccessibilityOverlay runs in its context and
 * OverlayCloseListener turns it off when the overlay is closed.
 */
public class AccessibilityPermissionService extends AccessibilityService {
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
