/*
 * Title strip with a left and a right icon button. onFinishInflate finds the layouts and icons by
 * id, tints both icons with the main text colour and sends clicks from both layouts to onClick. A
 * right tap with a listener set casts the listener to BoostMainFragment and opens
 * IgnoreListActivity; a left tap does nothing. The remaining methods forward alpha, visibility and
 * image changes to the icons.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.boost.ui.BoostMainFragment;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.boost.activity.IgnoreListActivity;

public class RightTileWithTwoBtn extends LinearLayout
    implements android.view.View.OnClickListener
{

    public ImageView leftButton;
    public View leftLayout;
    public OnLeftClickListener leftListener;
    public ImageView rightButton;
    public View rightLayout;
    public OnRightClickListener rightListener;

    public RightTileWithTwoBtn(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.common_right_title_two_btn_layout_left:
            // The left button has no action bound to it.
            break;

        case R.id.common_right_title_two_btn_layout_right:
            if (rightListener != null)
            {
                // Works only when the registered listener is a BoostMainFragment; any other
                // implementation throws ClassCastException.
                BoostMainFragment boostmainfragment1 = (BoostMainFragment)rightListener;
                // Started from the fragment with FLAG_ACTIVITY_NEW_TASK and an extra set to 1.
                Intent intent = (new Intent(boostmainfragment1.getActivity(), IgnoreListActivity.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra_for_enter_statistics", 1);
                boostmainfragment1.startActivity(intent);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        leftLayout = findViewById(R.id.common_right_title_two_btn_layout_left);
        rightLayout = findViewById(R.id.common_right_title_two_btn_layout_right);
        leftButton = (ImageView)findViewById(R.id.common_right_title_two_btn_left_btn);
        // Context.getColor needs API level 23 or later.
        leftButton.setColorFilter(getContext().getColor(R.color.text_main_color));
        rightButton = (ImageView)findViewById(R.id.common_right_title_two_btn_right_btn);
        rightButton.setColorFilter(getContext().getColor(R.color.text_main_color));
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    public ImageView getLeftImageView()
    {
        return leftButton;
    }

    public ImageView getRightImageView()
    {
        return rightButton;
    }

    public void setLeftBtnAlpha(int i)
    {
        // ImageView.setAlpha(int) takes 0 to 255.
        leftButton.setAlpha(i);
    }

    public void setLeftBtnVisible(int i)
    {
        // Expects View.VISIBLE, INVISIBLE or GONE.
        leftButton.setVisibility(i);
    }

    public void setLeftImgRes(int i)
    {
        leftButton.setImageResource(i);
    }

    public void setOnLeftClickListener(OnLeftClickListener onleftclicklistener)
    {
        leftListener = onleftclicklistener;
    }

    public void setOnRightClickListener(OnRightClickListener onrightclicklistener)
    {
        rightListener = onrightclicklistener;
    }

    public void setRightBtnAlpha(int i)
    {
        rightButton.setAlpha(i);
    }

    public void setRightBtnVisible(int i)
    {
        rightButton.setVisibility(i);
    }

    public void setRightImgRes(int i)
    {
        rightButton.setImageResource(i);
    }

    public void setTwoBtnVisible(int i)
    {
        leftButton.setVisibility(i);
        // Only the icons change visibility; their click layouts still receive taps.
        rightButton.setVisibility(i);
    }

    /**
     * Marker interface without methods; onClick relies on the cast above instead.
     */
    public interface OnRightClickListener
    {
    }

    public interface OnLeftClickListener
    {
    }

}
