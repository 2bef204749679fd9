/*
 * Draws, on an offscreen layer, either a smoke bitmap or four animated bubbles, chosen by state.
 * States 0 and 1 stretch the smoke into dstRect, which covers the whole view in state 0 and the
 * middle half of the width in state 1. State 2 starts each RocketJetBubbleView's loop and paints
 * its circle. Leaving state 2 or detaching stops the bubble loops.
 */
package com.pelmezo.cleanmst.main.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelmezo.cleanmst.R;

public class RocketJetView extends FrameLayout {
    private static final int BUBBLE_EXPLODE_INTERVAL = 100;
    private static final int BUBBLES_WAVE_COUNT = 4;

    public Rect maskRect = new Rect(0, 0, 0, 0);
    public Rect dstRect = new Rect(0, 0, 0, 0);
    public Bitmap smokeBitmap;

    public Matrix matrix = new Matrix();

    public Paint paint;
    public Paint maskPaint;

    public int state = 0;

    public RocketJetBubbleView.BubbleList bubbleList;

    public RocketJetView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        init();
    }

    public final void init() {
        // FrameLayout skips onDraw by default, so without this call nothing here would be drawn.
        setWillNotDraw(false);

        try {
            smokeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.float_rocket_smoke);
        } catch(OutOfMemoryError e) {
            // If the decode fails, smokeBitmap stays null and states 0 and 1 then draw nothing.
            smokeBitmap = null;
            e.printStackTrace();
        }

        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

        maskPaint = new Paint();
        maskPaint.setColor(0xFFFF0000);

        bubbleList = new RocketJetBubbleView.BubbleList();
        Context context = getContext();
        for(int i = 0; i < BUBBLES_WAVE_COUNT; i++) {
            RocketJetBubbleView bubble = new RocketJetBubbleView(context);
            bubbleList.bubbles.add(bubble);
        }
    }

    private void setMaskTop(int top) {
        int originalHeight = maskRect.height();
        maskRect.top = top;
        maskRect.bottom = maskRect.top + originalHeight;
    }

    public void setState(int state) {
        // Setting the current state again does nothing, so a running bubble loop is not restarted.
        if(this.state == state) {
            return;
        }
        this.state = state;
        if (this.state != 2) {
            stopBubbles();
        }
        if(this.state == 0) {
            dstRect.set(0, 0, getWidth(), getHeight());
        } else if(this.state == 1) {
            // Middle half of the width: at width 400, x runs from 100 to 300. State 2 leaves
            // dstRect unchanged.
            dstRect.set(getWidth() / 4, 0, getWidth() * 3 / 4, getHeight());
        }
        invalidate();
    }

    public void stopBubbles() {
        for (RocketJetBubbleView bubble : bubbleList.bubbles) {
            bubble.stop();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        stopBubbles();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        boolean leftToRight;
        switch (state) {
            case 1:
            case 0:
                if(smokeBitmap != null) {
                    canvas.drawBitmap(smokeBitmap, null, dstRect, paint);
                }
                break;
            case 2:
                leftToRight = true;
                RocketJetBubbleView.BubbleList bl = bubbleList;
                for(int i = 0; i < bl.bubbles.size(); i++) {
                    RocketJetBubbleView bubble = bl.bubbles.get(i);
                    // Bubbles start 100 ms apart (0, 100, 200 and 300) and alternate leftToRight
                    // as true, false, true, false.
                    long startDelay = BUBBLE_EXPLODE_INTERVAL * i;
                    // A bubble's loop starts on the first draw in state 2, and again after stopBubbles ends it.
                    if (bubble.needsAnimation) {
                        bubble.animateBubble(getWidth(), getHeight(), leftToRight, startDelay);
                        bubble.needsAnimation = false;
                    }
                    canvas.drawCircle(bubble.bubbleX, bubble.bubbleY, bubble.bubbleR, bubble.paint);
                    // Invalidating during each draw keeps state 2 redrawing every frame, so the
                    // circles follow the animators' current values.
                    RocketJetView.this.invalidate();
                    leftToRight = !leftToRight;
                }
                break;
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Resets dstRect to the full view whatever the state, so a narrowed state 1 rect is lost
        // on resize.
        dstRect.set(0, 0, w, h);
        matrix.setRotate(90, w / 2, h / 2);
        if(smokeBitmap != null) {
            try {
                Bitmap bitmap = smokeBitmap;
                // Replaces smokeBitmap with a copy rotated 90 degrees. Each size change rotates
                // the current bitmap again, so the turns add up.
                smokeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            } catch(OutOfMemoryError e) {
                smokeBitmap = null;
                e.printStackTrace();
            }
        }
    }
}
