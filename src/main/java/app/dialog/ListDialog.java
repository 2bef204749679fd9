/*
 * Titled list dialog: callers fill items, which maps an id to a label, and refreshItems copies the
 * labels in ascending key order into the ArrayAdapter behind the ListView. Clicking a row reports
 * that row's key and position to itemListener and dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;

public class ListDialog extends BaseDialog implements AdapterView.OnItemClickListener{
    public TextView titleView;
    public ListView listView;
    public ArrayAdapter<String> adapter;
    public SparseArray<String> items = new SparseArray<>();
    /**
     * This initializer runs after the Dialog constructor, so getContext() already returns the
     * dialog's themed context.
     */
    public Context context = getContext();
    public ItemSelectListener itemListener;

    public ListDialog(Activity ctx, int theme, boolean canceledOnTouchOutside) {
        super(ctx, theme, canceledOnTouchOutside);
        setContentView(R.layout.dialog_list_layout);

        titleView = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);

        adapter = new ArrayAdapter<>(context, R.layout.dialog_list_item);
        listView.setAdapter(adapter);
    }

    /**
     * Adds to the adapter without clearing it first, so each call appends all the labels again.
     */
    public void refreshItems() {
        int size = items.size();
        for (int i=0; i<size; i++) {
            adapter.add(items.valueAt(i));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemListener != null) {
            // position indexes items in key order; for example, items {5:"a", 2:"b"} lists "b"
            // then "a", so tapping row 0 reports id 2 and position 0.
            itemListener.onItemSelected(items.keyAt(position),position);
        }

        dismiss();
    }

    public interface ItemSelectListener {
        void onItemSelected(int id,int position);
    }
}
