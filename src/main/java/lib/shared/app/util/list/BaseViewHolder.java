package lib.shared.app.util.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One list row: inflates its layout and keeps itself as the row view's tag. Subclasses show an item in bind.
 */
public class BaseViewHolder<T> {
    public final Context context;
    public final View itemView;

    public BaseViewHolder(Context context, int resId, ViewGroup root) {
        this.context = context;
        itemView = LayoutInflater.from(context).inflate(resId, root, false);
        itemView.setTag(this);
    }

    public void bind(T item) {
    }
}
