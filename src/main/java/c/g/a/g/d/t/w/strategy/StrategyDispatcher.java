package c.g.a.g.d.t.w.strategy;

import android.content.Context;
import android.content.res.Resources;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import memory.boost.accessibility.AccessibilityNodeRecycler;
import memory.boost.accessibility.BoostAccessibilityKeywords;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds controls by view id, then by the text of the window package's own string resources, so
 * labels match the device language.
 */
public class StrategyDispatcher implements AccessibilityStrategy {
    public static final String SETTINGS = "com.android.settings";
    public static final List<String> STORAGE_LABELS = Arrays.asList("storage_settings_for_app", "storage_settings", "storage_label");
    public static final List<String> CLEAR_CACHE_IDS = Arrays.asList("com.android.settings:id/clear_cache_button", "com.android.settings:id/button2");

    public final Context context;
    public final AccessibilityNodeRecycler recycler;
    public final Map<String, List<String>> texts = new HashMap<>();

    public StrategyDispatcher(Context context, AccessibilityNodeRecycler recycler) {
        this.context = context;
        this.recycler = recycler;
    }

    @Override
    public boolean matchesEvent(AccessibilityEvent event) {
        return isWindow(event, SETTINGS, "AppDetails", "AppInfo", "SubSettings");
    }

    @Override
    public boolean matchesClassEvent(AccessibilityEvent event) {
        CharSequence cls = event.getClassName();
        return cls != null && BoostAccessibilityKeywords.dialogClassNames.contains(cls.toString());
    }

    @Override
    public AccessibilityNodeInfo findPrimaryNode(AccessibilityNodeInfo root) {
        return findNode(root, BoostAccessibilityKeywords.systemDialogButtonIds, BoostAccessibilityKeywords.okLabels);
    }

    @Override
    public AccessibilityNodeInfo findSecondaryNode(AccessibilityNodeInfo root) {
        return findNode(root, BoostAccessibilityKeywords.forceStopButtonIds, BoostAccessibilityKeywords.forceStopLabels);
    }

    @Override
    public AccessibilityNodeInfo findTitleParent(AccessibilityNodeInfo root) {
        AccessibilityNodeInfo node = findNode(root, Collections.<String>emptyList(), STORAGE_LABELS);
        // The title itself is not clickable; its list row is.
        while (node != null && !node.isClickable()) {
            AccessibilityNodeInfo parent = node.getParent();
            recycler.addNode(node);
            node = parent;
        }
        return node;
    }

    @Override
    public AccessibilityNodeInfo findButton(AccessibilityNodeInfo root) {
        return findNode(root, CLEAR_CACHE_IDS, BoostAccessibilityKeywords.clearCacheLabels);
    }

    public boolean isWindow(AccessibilityEvent event, String packageName, String... classParts) {
        CharSequence pkg = event.getPackageName();
        CharSequence cls = event.getClassName();
        if (pkg == null || cls == null || !packageName.equals(pkg.toString())) {
            return false;
        }
        for (String part : classParts) {
            if (cls.toString().contains(part)) {
                return true;
            }
        }
        return false;
    }

    public AccessibilityNodeInfo findNode(AccessibilityNodeInfo root, List<String> ids, List<String> labels) {
        if (root == null) {
            return null;
        }
        for (String id : ids) {
            AccessibilityNodeInfo node = first(root.findAccessibilityNodeInfosByViewId(id), null);
            if (node != null) {
                return node;
            }
        }
        CharSequence pkg = root.getPackageName();
        for (String label : labels) {
            for (String text : getTexts(pkg == null ? SETTINGS : pkg.toString(), label)) {
                AccessibilityNodeInfo node = first(root.findAccessibilityNodeInfosByText(text), text);
                if (node != null) {
                    return node;
                }
            }
        }
        return null;
    }

    /** The first node, whose text equals text when that is given; the others go to the recycler. */
    public AccessibilityNodeInfo first(List<AccessibilityNodeInfo> nodes, String text) {
        AccessibilityNodeInfo found = null;
        if (nodes != null) {
            for (AccessibilityNodeInfo node : nodes) {
                CharSequence t = node.getText();
                if (found == null && (text == null || (t != null && text.equalsIgnoreCase(t.toString().trim())))) {
                    found = node;
                } else {
                    recycler.addNode(node);
                }
            }
        }
        return found;
    }

    /** The texts of the string resource name in the package and in the platform. */
    public List<String> getTexts(String packageName, String name) {
        String key = packageName + "/" + name;
        List<String> result = texts.get(key);
        if (result == null) {
            result = new ArrayList<>();
            try {
                Resources res = context.getPackageManager().getResourcesForApplication(packageName);
                int id = res.getIdentifier(name, "string", packageName);
                if (id != 0) {
                    result.add(res.getString(id));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            int id = Resources.getSystem().getIdentifier(name, "string", "android");
            if (id != 0) {
                result.add(Resources.getSystem().getString(id));
            }
            texts.put(key, result);
        }
        return result;
    }
}
