/*
 * Same scene setup as the plain boost page, except both margins come from one padding dimension
 * and the end scale is a dimension resource value; listener3 reaches the view only if set before
 * init.
 */
package app.boost.animation;

import android.content.Context;

import com.pelmezo.cleanmst.R;

import app.anim.scene.AnimScene;

public class PowerBoostPage extends AnimScene {
	public BoostAnimView boostView;
	public Context context;

	public PowerBoostPage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onDetach() {
	}

	@Override
	public void init() {
		boostView = new BoostAnimView(this, R.dimen.shortcut_boost_padding, R.dimen.shortcut_boost_padding, context.getResources().getDimension(R.dimen.shortcut_widget_scale_size));
		if (listener3 != null) {
			boostView.listener = listener3;
		}
		setRootLayer(boostView);
	}

	public BoostListener listener3;
}
