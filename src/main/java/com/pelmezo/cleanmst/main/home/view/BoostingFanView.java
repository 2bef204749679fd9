/*
 * Spins a fan bitmap by redrawing itself continuously, turning it 5 degrees per frame about the
 * bitmap's own centre rather than the view's.
 */
package com.pelmezo.cleanmst.main.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelmezo.cleanmst.R;

public class BoostingFanView extends View {

  public Bitmap fanBitmap;
  public float rotation;
  public int speed = 5;
  public Paint paint = new Paint();

  public BoostingFanView(Context context, AttributeSet attrs) {
    super(context, attrs);
    fanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boosting_ad_fun);
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);

    canvas.rotate(rotation, fanBitmap.getWidth() / 2, fanBitmap.getHeight() / 2);
    canvas.drawBitmap(fanBitmap, 0, 0, paint);
    // speed is counted per frame, so the turn rate follows the frame rate. The modulo keeps
    // rotation within 0 to 359.
    rotation += speed;
    rotation %= 360;
    // Asking for another frame from inside draw keeps the spin going for as long as the view is
    // drawn.
    postInvalidate();
  }
}
