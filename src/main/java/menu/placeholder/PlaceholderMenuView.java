/*
 * Ad page that, when shown, sets a new empty View as its content; showIn itself does not use the
 * parent it is given.
 */
package menu.placeholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ad.page.AdPage;

public class PlaceholderMenuView extends AdPage {

    @Override
    public void showIn(ViewGroup parent) {
        View view = new View(context);
        setContentView(view);
    }

    public PlaceholderMenuView(Context context) {
        super(context);
    }
}
