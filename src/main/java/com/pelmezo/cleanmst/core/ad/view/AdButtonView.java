/*
 * A text button for ads that turns on both the flash and the touch effect of its
 * FlashRippleTextView base as soon as it is inflated from XML.
 */
package com.pelmezo.cleanmst.core.ad.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelmezo.cleanmst.core.common.ui.FlashRippleTextView;

/**
 * AdButtonView.java
 * <p>
 * 广告底部按钮
 */

public class AdButtonView extends FlashRippleTextView {
    public AdButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnableFlash(true);
        setEnableEffect(true);
    }
}
