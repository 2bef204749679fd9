/*
 * Animation scene whose init builds a BoostAnimView with the shortcut padding dimensions and a
 * 1.05 end scale, passes on listener2 when set, and makes the view the root layer.
 */
package app.boost.animation;

import android.content.Context;

import com.pelmezo.cleanmst.R;

import app.anim.scene.AnimScene;

public class BoostPage extends AnimScene {
	public BoostListener listener2;
	public BoostAnimView boostView;

	public BoostPage(Context context) {
		super(context);
	}

	@Override
	public void onDetach() {
	}

	@Override
	public void init() {
		boostView = new BoostAnimView(this, R.dimen.shortcut_boost_padding_left, R.dimen.shortcut_boost_padding_top, 1.05f);
		if (listener2 != null) {
			boostView.listener = listener2;
		}
		setRootLayer(boostView);
	}
}
