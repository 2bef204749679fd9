package app.clean.main.appmanage.preinstall;

import android.support.v4.app.Fragment;

import app.cache.model.AppCacheEntry;

import ui.anim.dialog.IconStyleDialog;

/**
 * Callback of the uninstall confirmation dialog: the fragment that opened it and the app's row.
 */
public class PreinstallHandler {

    public static class Listener implements IconStyleDialog.DialogCallback {
        public Fragment owner;
        public AppHolder holder;
    }

    public static class AppHolder {
        public AppCacheEntry item;
    }
}
