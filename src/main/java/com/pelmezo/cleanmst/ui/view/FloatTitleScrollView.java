/*
 * A scroll view that holds the clean screen's header: a number with its unit, a scanning label, a
 * suggestion text and a FloatTitleProgressBar. onFinishInflate looks these up by id and sets the
 * suggestion text, and the setters then forward visibility, colour and progress to the matching
 * child. Touch handling is off by default: dispatchTouchEvent drops every event until
 * setCanDispatchTouchEvent(true) is called, and even then the view neither intercepts nor handles
 * touches itself, so only its children can react.
 */
package com.pelmezo.cleanmst.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.storage2.flags.FeatureFlags;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

public class FloatTitleScrollView extends ScrollView {
    public static final int NO_FLAG = 0;
    public View textParentView;
    public TextView numberTextView; // 数字部分
    public TextView unitTextView; // 单位部分
    public TextView scanTextView; // scanning
    public FloatTitleProgressBar progressBar;
    public TextView suggestTextView;
    /**
     * While false, the whole subtree gets no touches, and returning false from dispatch also tells
     * the parent the gesture was not consumed.
     */
    public boolean canDispatchTouchEvent = false;
    public FloatTitleScrollView(Context context, AttributeSet attrs) {
        // Passes 0 as the default style attribute, so no theme style is applied through that
        // argument.
        super(context, attrs, NO_FLAG);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (canDispatchTouchEvent) {
            return super.dispatchTouchEvent(event);
        } else {
            return false;
        }
    }
    /**
     * Because the view never intercepts and never consumes touches, it does not scroll by touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
    public void setCanDispatchTouchEvent(boolean canDispatchTouchEvent) {
        this.canDispatchTouchEvent = canDispatchTouchEvent;
    }
    public View getTextParentView() {
        return textParentView;
    }
    public TextView getTextViewNumber() {
        return numberTextView;
    }
    public TextView getTextViewSuggest() {
        return suggestTextView;
    }
    public TextView getTextViewUnit() {
        return unitTextView;
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // All these ids must exist in the inflated content; suggestTextView is used immediately,
        // so a missing id for it fails at once.
        numberTextView = (TextView) findViewById(R.id.clean_main_top_number);
        unitTextView = (TextView) findViewById(R.id.clean_main_unit);
        scanTextView = (TextView) findViewById(R.id.clean_main_scan);
        suggestTextView = (TextView) findViewById(R.id.clean_main_suggest);
        progressBar = (FloatTitleProgressBar) findViewById(R.id.clean_main_progressbar);
        textParentView = findViewById(R.id.clean_description);
        findViewById(R.id.floatViewID);
        suggestTextView.setText(R.string.clean_main_suggest);
        if (FeatureFlags.needsWordJoiner) {
            // U+2060 is the invisible word joiner, appended only when FeatureFlags.needsWordJoiner is
            // set. A later setText replaces it.
            numberTextView.append("\u2060");
            unitTextView.append("\u2060");
        }
        unitTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                CleanApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // nothing is updated after the unit text changes
                    }
                });
            }
        });
    }

    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public void setScanViewVisibility(int visibility) {
        scanTextView.setVisibility(visibility);
    }

    /**
     * The number and the unit always share one colour.
     */
    public void setNumberTextColor(int color) {
        getTextViewNumber().setTextColor(color);
        getTextViewUnit().setTextColor(color);
    }

    public void setProgress(float progress) {
        // Clamping to the range 0 to 1 happens in FloatTitleProgressBar.setProgress.
        progressBar.setProgress(progress);
    }

    public void setDeepCleanAppIcon(Drawable tmp) {
        // The icon view is looked up on each call and must be an ImageView.
        View v = findViewById(R.id.deep_clean_app_icon);
        ((ImageView) v).setImageDrawable(tmp);
    }
}
