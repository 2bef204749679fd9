/*
 * An image view with its own images for three selection states, chosen by an int state.
 */
package com.pelmezo.cleanmst.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 组选择框, 有三个状态, 都选, 都不选, 多选
 *
 */
public class GroupSelectBox2 extends ImageView {

    public GroupSelectBox2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public  int noneSelectedResId;
    
    public  int multSelectedResId;
    public  int allSelectedResId;

    public int state = 0;

    public void setState(int state) {
        this.state = state;
        // 0 shows the none image and 1 the mult image, and any other value shows the all image, so
        // both 2 and -1 pick allSelectedResId.
        setImageResource(state == 0 ? noneSelectedResId : (state == 1 ? multSelectedResId : allSelectedResId));
    }

    public int getState() {
        return state;
    }
}
