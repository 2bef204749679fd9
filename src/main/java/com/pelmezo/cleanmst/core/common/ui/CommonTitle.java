/*
 * A title bar with a back area, a title text and an optional extra button, whose clicks go through
 * onClick to OnBackListener or OnExtraListener. onFinishInflate finds the child views, tints the
 * back sign and extra button with the title color and, outside the layout editor, makes the panel
 * color transparent, shows the panel background for one theme id and makes room for the status
 * bar. The setters act on those child views, so they need inflation to have finished.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.startup.util.AutoStartUtil;

import app.config.AppConfig;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

public class CommonTitle extends FrameLayout implements View.OnClickListener{
    public View backAndTextView;
    public OnBackListener backListener;
    public View extraLayout;
    public ImageView extraBtnView;
    public OnExtraListener extraListener;
    public View panelColorView;
    public View panelBackgroundView;
    public View panelContentLayout;
    public ImageView backSignView;
    public TextView titleView;

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = (TextView) findViewById(R.id.common_title_main_text);
        this.backSignView = (ImageView) findViewById(R.id.common_title_back_sign);
        // Tints copy the title color at inflation; setTitleColor later retints the back sign but
        // not the extra button.
        this.backSignView.setColorFilter(this.titleView.getCurrentTextColor());
        this.backAndTextView = findViewById(R.id.common_title_back_and_text);
        this.extraBtnView = (ImageView) findViewById(R.id.common_title_main_extra_btn);
        this.extraBtnView.setColorFilter(this.titleView.getCurrentTextColor());
        this.extraLayout = findViewById(R.id.common_title_main_extra_layout);
        this.backAndTextView.setOnClickListener(this);
        this.extraLayout.setOnClickListener(this);
        this.panelColorView = findViewById(R.id.common_title_panel_background_color);
        this.panelBackgroundView = findViewById(R.id.common_title_panel_background_view);
        this.panelContentLayout = findViewById(R.id.common_title_panel_content_layout);
        // Skipped in the layout editor preview.
        if (!isInEditMode()) {
            this.panelColorView.setBackgroundColor(getResources().getColor(R.color.trans));
            // Any exception while reading the theme id is swallowed, and the panel background
            // keeps its layout visibility.
            try {
                if (AppConfig.instance.appPrefs.getCurrentThemeId().equals("com.pelmezo.cleanmst.internal.simple")) {
                    this.panelBackgroundView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
            AutoStartUtil.addStatusBarMarginTop(this.panelContentLayout);
            AutoStartUtil.padHeightWithStatusBar(this);
        }
    }

    public void setOnBackListener(OnBackListener onBackListener) {
        this.backListener = onBackListener;
    }

    public void setOnExtraListener(OnExtraListener onExtraListener) {
        this.extraListener = onExtraListener;
    }

    public void setExtraBtnEnabled(boolean z) {
        this.extraLayout.setEnabled(z);
    }

    /**
     * ImageView.setAlpha(int) takes a value from 0 to 255.
     */
    public void setExtraBtnAlpha(int i) {
        this.extraBtnView.setAlpha(i);
    }

    /**
     * Setting an icon also shows the extra layout.
     */
    public void setExtraBtn(int i) {
        this.extraLayout.setVisibility(View.VISIBLE);
        this.extraBtnView.setImageResource(i);
    }

    public void setExtraLayoutVisibility(int i) {
        if (this.extraLayout.getVisibility() != i) {
            this.extraLayout.setVisibility(i);
        }
    }

    /**
     * The string is resolved through the application instance, not this view's context.
     */
    public void setTitleName(int i) {
        setTitleName(CleanApplication.getInstance().getString(i));
    }

    public void setTitleName(String str) {
        this.titleView.setText(str);
    }

    public void setTitleViewVisibility(boolean z) {
        this.titleView.setVisibility(z ? View.VISIBLE : INVISIBLE);
    }

    public void setTitleColor(int i) {
        this.titleView.setTextColor(i);
        this.backSignView.setColorFilter(i);
    }

    public void setBackViewVisibility(boolean z) {
        this.backAndTextView.setVisibility(z ? View.VISIBLE : INVISIBLE);
    }

    /**
     * Showing the sign clears its color filter, so it shows its own colors instead of the title
     * tint.
     */
    public void setBackSignVisibility(boolean z) {
        this.backSignView.setVisibility(z ? View.VISIBLE : GONE);
        if (z) {
            this.backSignView.clearColorFilter();
        }
    }

    public void setBackIcon(int i) {
        this.backSignView.setImageResource(i);
    }

    /**
     * Hides the title and fades the back sign in over one second; fillAfter keeps it fully visible
     * afterwards.
     */
    public void showBackSignAnimated() {
        this.titleView.setVisibility(GONE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        this.backSignView.startAnimation(alphaAnimation);
    }

    /**
     * Overridden so the resource goes to the panel color view instead of this frame.
     */
    public void setBackgroundResource(int i) {
        this.panelColorView.setBackgroundResource(i);
    }

    public void hidePanel() {
        this.panelColorView.setVisibility(INVISIBLE);
        this.panelBackgroundView.setVisibility(INVISIBLE);
    }

    public void onClick(View view) {
        // The back area is checked first; a click with no listener set is ignored.
        if (view.equals(this.backAndTextView) && this.backListener != null) {
            this.backListener.onBackClicked();
            return;
        }
        if (view.equals(this.extraLayout) && this.extraListener != null) {
            this.extraListener.onExtraClick();
        }
    }

    public interface OnBackListener {
        void onBackClicked();
    }

    public interface OnExtraListener {
        void onExtraClick();
    }
}
