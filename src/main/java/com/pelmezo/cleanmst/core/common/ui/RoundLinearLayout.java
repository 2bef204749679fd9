/*
 * A LinearLayout whose drawing goes through a RoundedMaskHelper to clip it to rounded corners.
 * draw passes the canvas to the helper, draw3 runs the plain layout drawing, and each size change
 * rebuilds the mask.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.view.effect.RoundedMaskHelper;

public class RoundLinearLayout extends LinearLayout implements RoundedMaskHelper.MaskHost {
    public RoundedMaskHelper roundHelper = new RoundedMaskHelper(this);

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        roundHelper.updateMask();
    }
    public RoundLinearLayout(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw3(Canvas canvas) {
        // Uses super.draw directly, because this class's draw hands off to the helper and calling
        // it here would loop.
        super.draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        roundHelper.draw(canvas);
    }

    public void setRoundRadius(float radius){
        // Passes the corner radius straight to the helper.
        roundHelper.setCornerRadius(radius);
    }

}
