/*
 * A scene layer that draws one trash-can bitmap, centred horizontally at three quarters of the
 * height, through a timed AnimationSet. onSizeChanged builds that set for the current screen size.
 * draw applies it through the inherited transformation field, so draw must not run before
 * onSizeChanged.
 */
package app.clean.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AnimationSet;

import app.anim.scene.AlphaFadeAnimation;
import app.anim.scene.AnimScene;
import app.anim.scene.AnimatedLayer;
import app.anim.scene.RotationAnimation;

import com.pelmezo.cleanmst.R;

public class TrashCanAnimator extends AnimatedLayer
{

	public Bitmap trashBitmap;
	public Paint paint;
	public int bitmapWidth;
	public int bitmapHeight;
	public AnimationSet animationSet;

	public TrashCanAnimator(AnimScene animScene)
	{
		super(animScene);
		bitmapWidth = 0;
		bitmapHeight = 0;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// The bitmap is decoded once, and its size is cached for centring and for the rotation
		// pivots.
		trashBitmap = BitmapFactory.decodeResource(animScene.getApplicationContext().getResources(), R.drawable.clean_trash_can);
		bitmapWidth = trashBitmap.getWidth();
		bitmapHeight = trashBitmap.getHeight();
	}

	@Override
	public void draw(Canvas canvas, int width, int height, long l, long l1)
	{
		// animationSet is null until onSizeChanged has run.
		animationSet.getTransformation(l, transformation);
		paint.setAlpha((int)(255F * transformation.getAlpha()));
		canvas.save();
		canvas.concat(transformation.getMatrix());
		// For example, a 1080×1920 layer and a 200×200 bitmap draw at (440, 1340), so the bitmap's
		// centre sits at three quarters of the height.
		canvas.drawBitmap(trashBitmap, (width - bitmapWidth) / 2, (height * 3) / 4 - bitmapHeight / 2, paint);
		canvas.restore();
	}

	@Override
	public void onSizeChanged(int widthScreen, int heightScreen)
	{
		final int centerScreenX = widthScreen / 2;
		final int centerScreenY = (heightScreen * 3) / 4;
		// The fade runs over the first 200 ms of the set.
		AlphaFadeAnimation alphafadeanimation = new AlphaFadeAnimation(0.0F, 1.0F);
		alphafadeanimation.setDuration(200L);
		// Short wobble around the bottom centre of the can.
		RotationAnimation rotationanimation = new RotationAnimation(centerScreenX, centerScreenY + bitmapHeight / 2, -12F);
		rotationanimation.setDuration(50L);
		// The three rotations run back-to-back: 4400–4450, 4450–4500 and 4500–4550 ms.
		rotationanimation.setStartOffset(4400L);
		RotationAnimation rotationanimation1 = new RotationAnimation(centerScreenX, centerScreenY + bitmapHeight / 2, 16F);
		rotationanimation1.setDuration(50L);
		rotationanimation1.setStartOffset(4450L);
		RotationAnimation rotationanimation2 = new RotationAnimation(centerScreenX, centerScreenY + bitmapHeight / 2, -4F);
		rotationanimation2.setDuration(50L);
		rotationanimation2.setStartOffset(4500L);
		// Passing false lets each child keep its own interpolator.
		animationSet = new AnimationSet(false);
		animationSet.addAnimation(alphafadeanimation);
		animationSet.addAnimation(rotationanimation);
		animationSet.addAnimation(rotationanimation1);
		animationSet.addAnimation(rotationanimation2);
		animationSet.initialize(bitmapWidth, bitmapHeight, widthScreen, heightScreen);
	}
}
