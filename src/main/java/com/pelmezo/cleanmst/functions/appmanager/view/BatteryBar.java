/*
 * Horizontal bar that shows a battery percentage as text and as the width of an icon, scaled
 * against a shared maximum width. Until maxWidth is set from outside, setBattery only updates the
 * label and keeps the value in pendingLevel. Once maxWidth is known, setBattery rewrites the
 * icon's layout params and re-lays out both children.
 */
package com.pelmezo.cleanmst.functions.appmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.manager.util.BarLayoutListener;
import app.manager.util.BarPreDrawListener;

import com.pelmezo.cleanmst.R;

public class BatteryBar extends LinearLayout {

    /**
     * Static, so every BatteryBar shares one maximum. Integer.MAX_VALUE marks it as not yet
     * measured.
     */
    public static int maxWidth = Integer.MAX_VALUE;
    public ImageView icon;
    public TextView percentLabel;
    public double batteryLevel;
    public double pendingLevel = -1;

    public BatteryBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);
        ViewTreeObserver treeObserver = getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new BarLayoutListener(this));
        treeObserver.addOnPreDrawListener(new BarPreDrawListener(this));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // setBattery dereferences both views, so the inflated layout must contain children with
        // the ids image and text.
        icon = (ImageView) findViewById(R.id.image);
        percentLabel = (TextView) findViewById(R.id.text);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setBattery(double level) {
        // A double is printed with its fraction, so a level of 42 shows as 42.0%.
        percentLabel.setText(level + "%");
        if (maxWidth == Integer.MAX_VALUE) {
            pendingLevel = level;
            return;
        }

        // Lowest level, in percent of the maximum width, that keeps the icon 20 wide
        final float minLevel = 100 * (20f / maxWidth);
        batteryLevel = level;

        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon.getLayoutParams();
        // Weight 0 makes the explicit width, not leftover space, set the icon's size. With
        // maxWidth 400, minLevel is 5, so level 50 gives a width of 200 and level 3 is raised to
        // 20.
        lp.weight = 0;
        if (batteryLevel > minLevel) {
            lp.width = (int) (batteryLevel * maxWidth / 100);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.width = (int) (minLevel * maxWidth / 100);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // request layout for width recalculation
        icon.requestLayout();
        percentLabel.requestLayout();
    }
}
