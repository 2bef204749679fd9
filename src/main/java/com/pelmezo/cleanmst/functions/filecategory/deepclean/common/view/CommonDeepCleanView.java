package com.pelmezo.cleanmst.functions.filecategory.deepclean.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pelmezo.cleanmst.R;

/**
 * Row of a deep clean app; it opens the app's deep clean only once its scan has found something.
 */
public class CommonDeepCleanView extends FrameLayout {

    public CommonDeepCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        findViewById(R.id.common_deep_clean_item_view_click_wrapper).setOnClickListener(null);
    }

    public void setup(int sectionCount, View.OnClickListener listener) {
        findViewById(R.id.common_deep_clean_item_view_click_wrapper).setOnClickListener(sectionCount > 0 ? listener : null);
    }
}
