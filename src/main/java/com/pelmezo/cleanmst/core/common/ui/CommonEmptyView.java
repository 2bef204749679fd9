/*
 * A text view for empty-state messages, whose setTips overloads set its text from a string
 * resource id or a string.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CommonEmptyView extends TextView {
    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTips(int id) {
        setText(id);
    }

    public void setTips(String text) {
        setText(text);
    }
}
