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

/**
 * Title bar with a select-all box on the left and an action button on the right. Both clicks are
 * routed through onClick.
 */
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

    public AlbumTitleRightView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    /**
     * LeftClickListener has no methods. onClick casts it to ImageListFragment, so any other
     * implementation set here throws ClassCastException on a left click.
     */
    public LeftClickListener lCListener = null;

    public int getLeftState() {
        return selectBox.getState();
    }

    /**
     * Child views exist only after inflation. Setters called before this point would hit null
     * fields.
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

    public void onClick(View paramView) {
        if ((paramView.getId() == R.id.base_right_title_view_left_layout) && (this.lCListener != null)) {
            ImageListFragment localLocalImageGridFragment = (ImageListFragment) this.lCListener;
            // The state is read from the fragment's own title view, not from this one.
            int i = localLocalImageGridFragment.rightTitleView.getLeftState();
            // State 2 means everything is selected. A tap then clears every file, sets the box to
            // 0 and makes the right button translucent. Any other state selects all, sets 2 and
            // makes the right button opaque.
            if (i == 2) {
                for (int k = 0; k < localLocalImageGridFragment.files.size(); k++)
                    (localLocalImageGridFragment.files.get(k)).selected = false;
                localLocalImageGridFragment.rightTitleView.setLeftState(0);
                localLocalImageGridFragment.rightTitleView.setRightTrans(true);
                Analytics.trackEvent("spa_pic_sel_can");
            } else {
                for (int j = 0; j < localLocalImageGridFragment.files.size(); j++)
                    (localLocalImageGridFragment.files.get(j)).selected = true;
                localLocalImageGridFragment.rightTitleView.setLeftState(2);
                localLocalImageGridFragment.rightTitleView.setRightTrans(false);
                Analytics.trackEvent("spa_pic_sel_cli");
            }
            // Runs after either branch so the grid shows the new marks.
            localLocalImageGridFragment.adapter.notifyDataSetChanged();
        }
        // This is a separate check rather than an else. The two ids differ, so only one branch can
        // run.
        if ((paramView.getId() == R.id.base_right_title_view_right_layout)
                && (this.rCListener != null))
            this.rCListener.onRightClick();
    }

    public void setLeftImageState(int paramInt) {
        this.selectBox.setState(paramInt);
    }

    public void setLeftImgRes(int paramInt) {
        this.selectBox.setImageResource(paramInt);
    }

    /**
     * Same effect as setLeftImageState.
     */
    public void setLeftState(int leftState) {
        this.selectBox.setState(leftState);
    }

    public void setLeftVisiable(int paramInt) {
        this.leftClickLayout.setVisibility(paramInt);
    }

    public void setOnLeftClickListener(LeftClickListener paramLeftClickListener) {
        this.lCListener = paramLeftClickListener;
    }

    public void setOnRightClickListener(RightClickListener paramRightClickListener) {
        this.rCListener = paramRightClickListener;
    }

    public void setRightImgRes(int paramInt) {
        this.imageView.setImageResource(paramInt);
    }

    public void setRightTrans(boolean paramBoolean) {
        this.glReturn.setTrans(paramBoolean);
    }
}
