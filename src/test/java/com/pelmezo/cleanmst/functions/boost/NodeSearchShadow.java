package com.pelmezo.cleanmst.functions.boost;

import android.view.accessibility.AccessibilityNodeInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;

/** Host: the device's accessibility framework, which searches a node and its descendants by text or by view id. */
@Implements(AccessibilityNodeInfo.class)
public class NodeSearchShadow extends ShadowAccessibilityNodeInfo {
    @RealObject AccessibilityNodeInfo self;

    @Implementation
    protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
        return find(self, text.toLowerCase(Locale.ROOT), false, new ArrayList<>());
    }

    @Implementation
    protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String id) {
        return find(self, id, true, new ArrayList<>());
    }

    static List<AccessibilityNodeInfo> find(AccessibilityNodeInfo node, String key, boolean byId, List<AccessibilityNodeInfo> out) {
        CharSequence s = byId ? node.getViewIdResourceName() : node.getText();
        if (s != null && (byId ? key.equals(s.toString()) : s.toString().toLowerCase(Locale.ROOT).contains(key))) {
            out.add(node);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            find(node.getChild(i), key, byId, out);
        }
        return out;
    }
}
