/*
 * A header frame whose tappable title area reports clicks to an OnBackClickListener and which
 * hosts extra content views in a container. onFinishInflate looks up the child views by id, tints
 * the icon with the text color, sets the background color and makes room for the status bar. The
 * setters and addContentView use those looked-up views, so they work only after inflation has
 * finished.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.startup.util.AutoStartUtil;

import com.pelmezo.cleanmst.R;

public class BaseRightTitle extends FrameLayout {
    public OnBackClickListener backClickListener;
    public ImageView backIconView;
    public TextView backTextView;
    public View rightTitleLayout;
    public LinearLayout container;
    public View backgroundColorView;
    public View backgroundView;

    public BaseRightTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        getContext();
    }

    /**
     * container is assigned in onFinishInflate; before that it is null.
     */
    public void addContentView(View view) {
        container.addView(view);
        invalidate();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        rightTitleLayout = findViewById(R.id.common_base_right_title_layout);
        rightTitleLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clicks with no listener set are ignored.
                if (backClickListener != null)
                    backClickListener.onBackClicked();
            }
        });
        backTextView = (TextView) findViewById(R.id.common_base_right_title_text);
        backIconView = (ImageView) findViewById(R.id.common_base_right_title_img);
        // The tint copies the text color at inflation time; later text color changes do not retint
        // the icon.
        backIconView.setColorFilter(backTextView.getCurrentTextColor());
        container = (LinearLayout) findViewById(R.id.common_base_right_title_container);
        backgroundColorView = findViewById(R.id.common_base_right_title_background_color);
        backgroundView = findViewById(R.id.common_base_right_title_background_background);
        backgroundColorView.setBackgroundColor(getResources().getColor(R.color.background_main_color));
        // The height padding is applied only when layout params exist, while the container's top
        // margin is always added.
        if (getLayoutParams() != null) {
            AutoStartUtil.padHeightWithStatusBar(this);
        }
        AutoStartUtil.addStatusBarMarginTop(container);
    }

    public void setBackIconRes(int res) {
        backIconView.setImageResource(res);
    }

    public void setBackIconRes(Drawable drawable) {
        backIconView.setImageDrawable(drawable);
    }

    public void setBackText(int id) {
        backTextView.setText(id);
    }

    public void setBackText(String str) {
        backTextView.setText(str);
    }

    public void setOnBackClickListener(OnBackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    /**
     * Callback fired when the title layout is clicked.
     */
    public static interface OnBackClickListener {
        void onBackClicked();
    }
}
