package app.accessibility

import android.view.View

/**
 * Retry on the error layout: the overlay goes back to its loading state.
 */
class UnsuccessClickListener(val accessibilityOverlay: AccessibilityOverlay) : View.OnClickListener {
    override fun onClick(v: View?) {
        accessibilityOverlay.setLoading(true)
    }
}
