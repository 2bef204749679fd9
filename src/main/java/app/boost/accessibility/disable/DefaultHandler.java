package app.boost.accessibility.disable;

import android.content.Context;

import memory.boost.accessibility.AccessibilityNodeRecycler;

/**
 * The node finder for most devices.
 */
public class DefaultHandler extends BaseHandler {
    public DefaultHandler(Context context, AccessibilityNodeRecycler recycler) {
        super(context, recycler);
    }
}
