package c.g.a.g.d.t.w.strategy;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Recognises the Settings screens and finds the controls that the accessibility tasks press.
 */
public interface AccessibilityStrategy {
    /** The app-details page. */
    boolean matchesEvent(AccessibilityEvent event);

    /** An alert dialog. */
    boolean matchesClassEvent(AccessibilityEvent event);

    /** The dialog's OK button. */
    AccessibilityNodeInfo findPrimaryNode(AccessibilityNodeInfo root);

    /** The force-stop button. */
    AccessibilityNodeInfo findSecondaryNode(AccessibilityNodeInfo root);

    /** The clickable storage entry. */
    AccessibilityNodeInfo findTitleParent(AccessibilityNodeInfo root);

    /** The clear-cache button. */
    AccessibilityNodeInfo findButton(AccessibilityNodeInfo root);
}
