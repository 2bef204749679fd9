package app.home.card;

import android.content.Context;
import android.view.View;

import app.ui.ratedialog.CleanModel;

import com.pelmezo.cleanmst.CleanApplication;

/**
 * The type Card holder.
 *
 * @param <T> the type parameter
 * @param <K> the type parameter
 */
public abstract class CardHolder<T extends CardView, K extends CardClickListener> implements CardUpdater {

    public Context context;
    public T viewHolder;
    public K presenter;

    public CleanModel model;

    public boolean isEditing;

    /**
     * Instantiates a new Card holder.
     *
     * @param context the context
     * @param parent  the parent
     */
    public CardHolder(Context context, View parent) {
        // The context is assigned before createViewHolder runs, so card views can read it while
        // their views are set up.
        this.context = context;
        this.viewHolder = createViewHolder(parent);
        this.presenter = createPresenter();
        // A null view holder is rejected because the click binding and updateState both use it.
        if (this.viewHolder == null) {
            throw new IllegalArgumentException("ViewHolder不能为空");
        }
        // The application-context fallback is applied only after both factories have run, so they
        // see the context exactly as passed.
        if (this.context == null) {
            this.context = CleanApplication.getAppContext();
        }
        // With no content view, no click listener is bound and the presenter is never invoked by a
        // tap.
        if (this.viewHolder.contentView != null) {
            bindClickListener(this.viewHolder, this.presenter);
        }
    }

    /**
     * Bind click listener.
     *
     * @param viewHolder the view holder
     * @param listener   the listener
     */
    public void bindClickListener(final T viewHolder, final K listener) {
        viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardClick(viewHolder);
                }
            }
        });
    }

    /**
     * Create view holder .
     *
     * @param parent the parent
     * @return the .
     */
    public abstract T createViewHolder(View parent);

    /**
     * Create presenter .
     *
     * @return the .
     */
    public abstract K createPresenter();

    @Override
    public void updateState(boolean needDelete) {
        viewHolder.updateState(needDelete);
    }

}
