/*
 * Base for views shown in an ad slot. It keeps the context and an inflater built from it, leaves
 * destroy and onShown as empty hooks, and requires showIn.
 */
package app.ad.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.ui.base2.ViewWrapper;

public abstract class AdPage extends ViewWrapper {
    public Context context;
    public LayoutInflater inflater;

    public AdPage(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void destroy() {

    }

    public void onShown() {

    }

    public abstract void showIn(ViewGroup parent);
}
