/*
 * An image view that shows one of two images depending on its checked state.
 */
package com.pelmezo.cleanmst.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 列表项右端的"勾选" 控件
 *
 */
public class ItemCheckBox extends ImageView {

    public boolean checked;
    public int uncheckedResId;
    public int checkedResId;

    public ItemCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;

        // Both resource ids must be assigned beforehand, because nothing in this class sets them.
        setImageResource(checked ? checkedResId : uncheckedResId);
    }
}
