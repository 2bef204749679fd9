package app.boost.accessibility.disable;

import android.content.Context;

import memory.boost.accessibility.AccessibilityNodeRecycler;

/**
 * The node finder chosen when the compatibility flag is set.
 */
public class CompatHandler extends BaseHandler {
    public CompatHandler(Context context, AccessibilityNodeRecycler recycler) {
        super(context, recycler);
    }
}
