package app.boost.accessibility.disable;

import android.content.Context;

import memory.boost.accessibility.AccessibilityNodeRecycler;

/**
 * The node finder chosen on the LG-D858.
 */
public class LgHandler extends BaseHandler {
    public LgHandler(Context context, AccessibilityNodeRecycler recycler) {
        super(context, recycler);
    }
}
