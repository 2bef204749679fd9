/*
 * Dismiss listener for a ConfirmDialog. Only when the user confirms does it pass the stored app
 * and enabled flag to PreinstallFragment.setAppSelected; cancelling changes nothing.
 */
package app.manager.preinstall;

import app.dialog.ConfirmDialog;
import app.manager.preinstall.model.PreinstallApp;

public class PreinstallEnableCallback implements ConfirmDialog.DismissListener {
	public final PreinstallFragment host;
	public final PreinstallApp item;
	public final boolean enabled;

	@Override
	public void onDismiss(boolean ok) {
		if (ok) {
			this.host.setAppSelected(this.item, this.enabled);
		}
	}

	public PreinstallEnableCallback(PreinstallFragment host, PreinstallApp item, boolean enabled) {
		this.host = host;
		this.item = item;
		this.enabled = enabled;
	}
}
