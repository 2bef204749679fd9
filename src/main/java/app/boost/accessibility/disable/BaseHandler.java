package app.boost.accessibility.disable;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import c.g.a.g.d.t.w.strategy.StrategyDispatcher;
import memory.boost.accessibility.AccessibilityNodeRecycler;
import memory.boost.accessibility.BoostAccessibilityKeywords;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Finds the screens and buttons of disabling an app: the details page, its disable and
 * uninstall-updates buttons, the confirm dialogs and the package installer's uninstall pages.
 */
public class BaseHandler extends StrategyDispatcher {
    public static final List<String> INSTALLERS = Arrays.asList("com.android.packageinstaller", "com.google.android.packageinstaller");
    public static final List<String> INSTALLER_OK_IDS = Arrays.asList("com.android.packageinstaller:id/ok_button",
            "com.google.android.packageinstaller:id/ok_button", "android:id/button1");

    public BaseHandler(Context context, AccessibilityNodeRecycler recycler) {
        super(context, recycler);
    }

    public boolean isAppDetailsEvent(AccessibilityEvent event) {
        return matchesEvent(event);
    }

    public boolean isSettingsEvent(AccessibilityEvent event) {
        return matchesClassEvent(event);
    }

    public boolean isInstallerEvent(AccessibilityEvent event) {
        CharSequence pkg = event.getPackageName();
        return pkg != null && INSTALLERS.contains(pkg.toString());
    }

    public boolean isUninstallerEvent(AccessibilityEvent event) {
        return isInstallerEvent(event) && isWindow(event, event.getPackageName().toString(), "Uninstall");
    }

    public boolean isUninstallProgressEvent(AccessibilityEvent event) {
        return isInstallerEvent(event) && isWindow(event, event.getPackageName().toString(), "Progress");
    }

    /** The uninstall-updates button of the details page. */
    public AccessibilityNodeInfo findDialogButton(AccessibilityNodeInfo root) {
        return findNode(root, Collections.<String>emptyList(), BoostAccessibilityKeywords.factoryResetLabels);
    }

    /** The disable button of the details page. */
    public AccessibilityNodeInfo findSettingsButton(AccessibilityNodeInfo root) {
        return findNode(root, Collections.<String>emptyList(), BoostAccessibilityKeywords.disableLabels);
    }

    public AccessibilityNodeInfo findUninstallButton(AccessibilityNodeInfo root) {
        return findPrimaryNode(root);
    }

    public AccessibilityNodeInfo findInstallerButton(AccessibilityNodeInfo root) {
        List<String> labels = new ArrayList<>(BoostAccessibilityKeywords.uninstallLabels);
        labels.addAll(BoostAccessibilityKeywords.okLabels);
        return findNode(root, INSTALLER_OK_IDS, labels);
    }
}
