/*
 * Shows one list of WhatsApp files with a select-all header and a blank footer, backed by
 * WhatsappFileAdapter, and keeps the header box in step with the per-row selection. Row toggles
 * and the select-all box both post WhatsappMediaSelectChangeEvent, and the fragment's bus
 * subscriber answers each one by checking again whether every item is selected. updateSelection is
 * for callers that changed the list, such as after a delete; it needs onCreateView to have run
 * first because it uses selectAllBox.
 */
package app.clean.whatsapp.file.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.ui.view.ItemCheckBox;

import app.event.bus.MainThreadEventListener;
import app.storage2.DensityUtils;

import java.util.List;

public class WhatsappFileFragment extends Fragment {

    public int type;
    public WhatsappFileAdapter adapter;
    /**
     * The same list object is handed to the adapter, so changes made through the caller's
     * reference appear after updateSelection.
     */
    public List<WhatsappShowFileBean> items;
    public ListView listView;
    public View emptyView;
    public ItemCheckBox selectAllBox;
    public MainThreadEventListener<WhatsappMediaSelectChangeEvent> eventSubscriber;

    public WhatsappFileFragment(List<WhatsappShowFileBean> data, int mode) {
        this.type = mode;
        this.items = data;
    }

    public void updateSelection() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // An empty list leaves checked true, so the select-all box is shown checked.
        boolean checked = true;
        for (WhatsappShowFileBean i : items) {
            if (!i.selected) {
                checked = false;
                break;
            }
        }
        selectAllBox.setChecked(checked);
        updateEmptyState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whatsapp_file, container, false);
        listView = (ListView) view.findViewById(R.id.whatsapp_file_listview);
        emptyView = view.findViewById(R.id.whatsapp_file_no_content);

        // Adds a blank footer one third of the screen width tall. The header and footer are added
        // before setAdapter, which older ListView versions require.
        LinearLayout footer = (LinearLayout)inflater.inflate(R.layout.fragment_duplicate_photo_list_footer, listView, false);
        int h2 = DensityUtils.screenWidth;
        int h3 = h2 / 3;
        footer.getLayoutParams().height = h3;
        listView.addFooterView(footer);

        RelativeLayout parent = (RelativeLayout)inflater.inflate(R.layout.whatsapp_file_list_header, listView, false);
        selectAllBox = (ItemCheckBox) parent.findViewById(R.id.whatsapp_file_list_header_btn);
        selectAllBox.uncheckedResId = R.drawable.common_select_null;
        selectAllBox.checkedResId = R.drawable.common_select_all;
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is flipped first and its new state is copied to every item. A partly
                // selected list shows the box unchecked, so one click selects everything.
                selectAllBox.setChecked(!selectAllBox.checked);
                for (WhatsappShowFileBean i : items) {
                    i.selected = selectAllBox.checked;
                }
                // One event per item follows; each also reaches this fragment's own subscriber,
                // which recomputes the box to the same value.
                for (WhatsappShowFileBean i : items) {
                    CleanApplication.eventBus.post(new WhatsappMediaSelectChangeEvent(i.path, i.selected));
                }
                adapter.notifyDataSetChanged();
            }
        });
        listView.addHeaderView(parent);

        adapter = new WhatsappFileAdapter(getActivity(), items, type);
        listView.setAdapter(adapter);

        // Recomputes select-all whenever any item's selection changes. It is unregistered in onDestroy().
        eventSubscriber = new MainThreadEventListener<WhatsappMediaSelectChangeEvent>() {
            @Override
            public void onEventMainThread(WhatsappMediaSelectChangeEvent event) {
                boolean checked = true;
                for (WhatsappShowFileBean i : items) {
                    if(!i.selected) {
                        checked = false;
                        break;
                    }
                }
                selectAllBox.setChecked(checked);
            }
        };
        CleanApplication.eventBus.register(eventSubscriber);
        updateEmptyState();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventSubscriber != null) {
            CleanApplication.eventBus.unregister(eventSubscriber);
        }
    }

    /**
     * Only ever switches to the empty view, never back.
     */
    public void updateEmptyState() {
        // Does nothing before the layout is inflated, while emptyView is still null.
        if (items.size() < 1) {
            if(emptyView != null) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
