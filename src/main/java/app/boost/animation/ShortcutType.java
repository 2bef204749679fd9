/*
 * Shortcut kinds, each pairing an icon and a name resource; the mutable created flag records, for
 * the process lifetime, whether its shortcut was requested.
 */
package app.boost.animation;

import com.pelmezo.cleanmst.R;

public enum ShortcutType {
	APP_ICON(R.drawable.ic_launcher, R.string.app_name),
	BOOST(R.drawable.shortcut_boost_icon, R.string.shortcut_boost),
	POWER_BOOST(R.drawable.shortcut_icon_power_boost, R.string.power_boost_shortcut_name);

	public int iconRes;
	public int nameRes;
	public boolean created;

	ShortcutType(int iconRes, int nameRes) {
		this.iconRes = iconRes;
		this.nameRes = nameRes;
	}
}
