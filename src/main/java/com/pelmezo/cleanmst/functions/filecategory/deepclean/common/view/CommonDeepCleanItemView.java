package com.pelmezo.cleanmst.functions.filecategory.deepclean.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import app.storage2.StorageUtil;

/**
 * One deep clean section: its icon above its title and size.
 */
public class CommonDeepCleanItemView extends TextView {

    public CommonDeepCleanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setData(int iconRes, long size, int titleRes) {
        setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        setText(getContext().getString(titleRes) + "\n" + StorageUtil.formatSizeDecimal(size).format());
    }
}
