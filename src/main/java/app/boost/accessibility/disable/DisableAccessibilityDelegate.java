package app.boost.accessibility.disable;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import memory.boost.accessibility.AbstractBoostAccessibilityHandler;
import memory.boost.accessibility.AccessibilityBoostHandler;
import memory.boost.accessibility.AccessibilityBoostReporter;
import memory.boost.accessibility.AccessibilityNodeRecycler;
import memory.boost.accessibility.BoostAccessibilityService;

/**
 * Thin adapter for AccessibilityBoostHandler. It builds one operator per delegate and forwards
 * each lifecycle call to it unchanged.
 */
@SuppressLint("NewApi")
public class DisableAccessibilityDelegate implements AccessibilityBoostHandler {
    public AbstractBoostAccessibilityHandler operator; // all calls are delegated to it.


    public DisableAccessibilityDelegate(AccessibilityNodeRecycler recycler,
                                        AccessibilityBoostReporter reporter,
                                        BoostAccessibilityService service
    ) {
        operator = new DisableAccessibilityOperator(recycler, reporter, service);
    }

    @Override
    public void start() {
        operator.start();
    }

    @Override
    public void stop(Intent intent) {
        operator.stop(intent);
    }

    @Override
    public void handleCommand(Intent intent) {
        operator.handleCommand(intent);
    }

    @Override
    public void handleEvent(AccessibilityEvent event) {
        operator.handleEvent(event);
    }
}
