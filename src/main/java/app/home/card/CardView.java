package app.home.card;

import android.view.View;

import app.ui.base2.ViewWrapper;

/**
 * The type Card view.
 */
public abstract class CardView extends ViewWrapper implements CardUpdater {

    /**
     * Defaults to "1". Only DetectCardView changes it, to "2" when junk is waiting; it is sent as
     * the event state on click.
     */
    public String state = "1";


    /**
     * Instantiates a new Card view.
     *
     * @param contentView the content view
     */
    public CardView(View contentView) {
        // initViews runs inside this super constructor, before subclass field initializers, so an
        // initializer would overwrite what initViews set.
        setContentView(contentView);
        if (contentView != null) {
            initViews(contentView);
        }
    }

    /**
     * Init views.
     *
     * @param content the content
     */
    public abstract void initViews(View content);

    @Override
    public abstract void updateState(boolean needDelete);
}
