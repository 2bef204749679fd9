/*
 * Handles the overlay's close button: it detaches the overlay window and, on Android 7.0 and
 * later, turns off the hosting accessibility service.
 */
package app.accessibility

import android.accessibilityservice.AccessibilityService
import android.os.Build
import com.pelmezo.cleanmst.core.common.ui.CommonTitle
import com.pelmezo.cleanmst.core.permission.accessibility.AccessibilityPermissionService

class OverlayCloseListener(val accessibilityOverlay: AccessibilityOverlay) : CommonTitle.OnBackListener {
    override fun onBackClicked() {
        accessibilityOverlay.apply {
            isVisible = false
            // rootView must currently be attached to this windowManager; otherwise removeView
            // throws.
            windowManager.removeView(rootView)
            // end service
            if (context is AccessibilityPermissionService && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                (context as AccessibilityService).disableSelf()
            }
        }
    }
}
