/*
 * A title bar with a select-all box on the left and a button on the right. After inflation it
 * binds its child views and listens for clicks on the left area and the right area. A left click
 * toggles every file's selected flag in the listener, which must be an ImageListFragment, then
 * updates the box state and the right button's transparency and refreshes the list. A right click
 * is forwarded to the right-click listener. The setters only pass values through to the child
 * views.
 */
package com.pelmezo.cleanmst.functions.filecategory.image.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.clean.duplicate.ui.ImageListFragment;
import app.stats.Analytics;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.ui.view.GroupSelectBox2;

public class AlbumTitleRightView extends LinearLayout implements View.OnClickListener {
    public ImageClickTransparenetLayout glReturn;
    public ImageView imageView;
    public View leftClickLayout;
    public RightClickListener rCListener;
    public GroupSelectBox2 selectBox;

    public static interface LeftClickListener {
    }

    public static interface RightClickListener {
        void onRightClick();
    }

    public AlbumTitleRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftClickListener lCListener = null;

    public int getLeftState() {
        return selectBox.getState();
    }

    /**
     * Child views are looked up only here, so every setter and getLeftState depends on inflation
     * having finished; calling them earlier reaches null fields.
     */
    public void onFinishInflate() {
        super.onFinishInflate();
        this.leftClickLayout = findViewById(R.id.base_right_title_view_left_layout);
        this.glReturn = ((ImageClickTransparenetLayout) findViewById(R.id.base_right_title_view_right_layout));
        this.selectBox = ((GroupSelectBox2) findViewById(R.id.base_right_title_view_left));
        this.imageView = ((ImageView) findViewById(R.id.image_click_button_img));
        this.leftClickLayout.setOnClickListener(this);
        this.glReturn.setOnClickListener(this);
    }

    public void onClick(View view) {
        if ((view.getId() == R.id.base_right_title_view_left_layout) && (this.lCListener != null)) {
            // The left listener is cast to ImageListFragment, so any other listener type throws
            // ClassCastException on a left click.
            ImageListFragment fragment = (ImageListFragment) this.lCListener;
            int state = fragment.rightTitleView.getLeftState();
            // State 2 counts as all selected. From state 2, a click clears every file and makes
            // the right button transparent. Any other state selects every file and makes the
            // button opaque. Example: with state 0 and three files, all three become selected, the
            // box goes to 2 and the right button draws at full alpha.
            if (state == 2) {
                for (int k = 0; k < fragment.files.size(); k++)
                    (fragment.files.get(k)).selected = false;
                fragment.rightTitleView.setLeftState(0);
                fragment.rightTitleView.setRightTrans(true);
                Analytics.trackEvent("spa_pic_sel_can");
            } else {
                for (int j = 0; j < fragment.files.size(); j++)
                    (fragment.files.get(j)).selected = true;
                fragment.rightTitleView.setLeftState(2);
                fragment.rightTitleView.setRightTrans(false);
                Analytics.trackEvent("spa_pic_sel_cli");
            }
            // The adapter is notified once, after the loop, so the list redraws every changed row
            // together.
            fragment.adapter.notifyDataSetChanged();
        }
        // This is a separate check rather than an else branch, but the two ids differ, so a single
        // click runs at most one branch.
        if ((view.getId() == R.id.base_right_title_view_right_layout)
                && (this.rCListener != null))
            this.rCListener.onRightClick();
    }

    public void setLeftImageState(int state) {
        this.selectBox.setState(state);
    }

    public void setLeftImgRes(int resId) {
        this.selectBox.setImageResource(resId);
    }

    public void setLeftState(int leftState) {
        this.selectBox.setState(leftState);
    }

    public void setLeftVisiable(int visibility) {
        this.leftClickLayout.setVisibility(visibility);
    }

    public void setOnLeftClickListener(LeftClickListener listener) {
        this.lCListener = listener;
    }

    public void setOnRightClickListener(RightClickListener listener) {
        this.rCListener = listener;
    }

    public void setRightImgRes(int resId) {
        this.imageView.setImageResource(resId);
    }

    public void setRightTrans(boolean trans) {
        this.glReturn.setTrans(trans);
    }
}
