/*
 * Shows PagedGroupList groups in an expandable list, with an empty view when there are none. The
 * constructor takes the items and a mode. onCreateView inflates the layout, builds a
 * DuplicatePhotoAdapter from the same items, mode and fragment, and wraps it in GroupStateAdapter.
 * refresh notifies that adapter and checks again for the empty state.
 */
package app.clean.facebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;

import app.duplicate.photo.PagedGroupList;
import app.storage2.DensityUtils;
import app.ui.fragment.ContentFragment;
import app.ui.floatlist.listeners.GroupStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class WhatsappVideoFragment extends ContentFragment {
    public DuplicatePhotoAdapter adapter;
    public RelativeLayout emptyView;
    /**
     * The constructor replaces this initial list. The same list object goes to the adapter, so
     * changes made to it show up on refresh.
     */
    public List<PagedGroupList> items = new ArrayList();
    public FloatingGroupExpandableListView listView;
    public int mode;

    public WhatsappVideoFragment(List<PagedGroupList> items, int mode) {
        this.items = items;
        this.mode = mode;
    }

    public void updateEmptyState() {
        // The views exist only after onCreateView. Checking emptyView is enough because listView
        // is set alongside it.
        if (this.items.size() < 1 && this.emptyView != null) {
            this.listView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void refresh() {
        // The adapter is created only in onCreateView, so it is null if refresh runs earlier.
        DuplicatePhotoAdapter duplicatePhotoAdapter = this.adapter;
        if (duplicatePhotoAdapter != null) {
            duplicatePhotoAdapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }

    @Override
    public View onCreateView(LayoutInflater localinflater, ViewGroup container, Bundle savedInstanceState) {
        View localview = localinflater.inflate(R.layout.fragment_whatsapp_video, container, false);
        this.emptyView = (RelativeLayout) localview.findViewById(R.id.whatsapp_video_no_content);
        this.listView = (FloatingGroupExpandableListView) localview.findViewById(R.id.whatsapp_video_listview);
        // Group headers scroll with the list instead of staying pinned at the top.
        this.listView.setFloatingGroupEnabled(false);
        LinearLayout footerView = (LinearLayout) localinflater.inflate(R.layout.fragment_duplicate_photo_list_footer, this.listView, false);
        // The footer is one third of the screen height, for example 640 px on a 1920 px tall
        // screen.
        footerView.getLayoutParams().height = DensityUtils.screenHeight / 3;
        this.listView.addFooterView(footerView);
        // Only modes 1, 2 and 3 create an adapter, and each case passes its own mode value on
        // unchanged.
        switch (this.mode) {
            case 1:
                this.adapter = new DuplicatePhotoAdapter(this.items, getActivity(), 1, this);
                break;
            case 2:
                this.adapter = new DuplicatePhotoAdapter(this.items, getActivity(), 2, this);
                break;
            case 3:
                this.adapter = new DuplicatePhotoAdapter(this.items, getActivity(), 3, this);
                break;
        }
        this.listView.setAdapter(new GroupStateAdapter(this.adapter));
        // Runs the empty check once the items are bound, so an empty list shows the empty view at
        // once.
        updateEmptyState();
        return localview;
    }
}
