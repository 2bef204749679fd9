/*
 * Dialog that lists labelled choices and highlights the one picked. Choices live in a SparseArray
 * keyed by int, which keeps its keys in ascending order, so list positions follow key order and
 * each position is mapped back through keyAt. A click stores the key as selectedKey, redraws the
 * list and reports the key, position and label to the listener.
 */
package app.ui.dialog.radio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.BaseDialog;
import app.storage2.DensityUtils;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.RoundRelativeLayout;

public class RadioDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    public ListView listView;
    public TextView titleView;
    /**
     * Putting a key that already exists replaces its label rather than adding a row.
     */
    public SparseArray<String> items = new SparseArray<>();
    public Context context;
    public BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(items.keyAt(position));
        }

        @Override
        public long getItemId(int position) {
            return items.keyAt(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position, so a row never keeps the selected
            // styling from an earlier use.
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_radio_item, null);
            TextView v = (TextView) convertView.findViewById(R.id.name);
            // selectedKey starts at 0, so an item with key 0 is highlighted before any click.
            if (items.keyAt(position) == selectedKey) {
                v.setBackgroundResource(R.drawable.common_button_round_gradient_blue_selector);
                v.setTextColor(Color.WHITE);
            }
            v.setText(items.get(items.keyAt(position)));
            return convertView;
        }
    };
    public ItemChosenListener listener;
    public int selectedKey;

    public RadioDialog(Activity activity, boolean cancelable) {
        super(activity, cancelable);
        context = getContext();
        setContentView(R.layout.dialog_radio_layout);
        ((RoundRelativeLayout)findViewById(R.id.container)).setRoundRadius(DensityUtils.dpToPx(4f));
        titleView = findViewById(R.id.title);
        listView = findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Appends suffix to each value; for example, {5:30, 1:10} with " min" gives the rows "10 min"
     * then "30 min".
     */
    public void addItemsWithSuffix(SparseIntArray items, String suffix) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            int key = items.keyAt(i);
            this.items.put(key, items.get(key) + suffix);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedKey = items.keyAt(position);
        // Redrawing makes getView move the highlight to the new key before the listener runs.
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onItemChosen(items.keyAt(position), position, items.get(items.keyAt(position)));
        }
    }

    @Override
    public void setTitle(int id) {
        // Writes into the layout's own title view, taking id as a string resource.
        titleView.setText(id);
    }

    public interface ItemChosenListener {
        void onItemChosen(int key, int position, String value);
    }
}
