package lib.shared.app.util.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a data list. Rows are made by createHolder, which subclasses provide, and reused through the row tag.
 */
public class BaseListAdapter<T, H extends BaseViewHolder<T>> extends BaseAdapter {
    public final Context context;
    public List<T> data;

    public BaseListAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public H createHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder = convertView == null ? createHolder(parent) : (H) convertView.getTag();
        holder.bind(getItem(position));
        return holder.itemView;
    }
}
