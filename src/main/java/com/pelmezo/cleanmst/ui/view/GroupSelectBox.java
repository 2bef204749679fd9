/*
 * An image view that shows one of three selection states, with the image for each state stored on
 * the SelectionState constants.
 */
package com.pelmezo.cleanmst.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 组选择框, 有三个状态, 都选, 都不选, 多选
 *
 */
public class GroupSelectBox extends ImageView {

    public GroupSelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public enum SelectionState {

        NONE_SELECTED, MULT_SELECTED, ALL_SELECTED;

        /**
         * Set by setStateImages; enum constants are shared across the process, so every
         * GroupSelectBox shows the same images and the last call wins.
         */
        public int imageResId;
    }

    public SelectionState state = SelectionState.NONE_SELECTED;

    public void setStateImages(int noneSelectedResId, int multSelectedResId,
                               int allSelectedResId) {
        SelectionState.NONE_SELECTED.imageResId = noneSelectedResId;
        SelectionState.MULT_SELECTED.imageResId = multSelectedResId;
        SelectionState.ALL_SELECTED.imageResId = allSelectedResId;
    }

    public void setState(SelectionState state) {
        this.state = state;
        // Call setStateImages first; until then every imageResId is 0.
        setImageResource(state.imageResId);
    }

    public SelectionState getState() {
        return state;
    }
}
