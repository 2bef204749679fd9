/*
 * Shows grouped media items in an expandable list and swaps in an empty-state view when there are
 * no groups. The constructor keeps a reference to the caller's list and a mode. onCreateView
 * inflates the layout, adds a footer, builds a DuplicatePhotoAdapter for that mode and wraps it in
 * a GroupStateAdapter. refresh is meant for callers after they change that shared list: it
 * notifies the adapter and rechecks emptiness.
 */
package app.clean.twitter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ui.fragment.ContentFragment;
import app.ui.floatlist.listeners.GroupStateAdapter;
import app.duplicate.photo.PagedGroupList;
import app.storage2.DensityUtils;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class MediaListFragment extends ContentFragment {
    public List<PagedGroupList> items;
    public int mode;

    public MediaListFragment(List<PagedGroupList> items, int type) {
        this.items = new ArrayList();
        this.items = items;
        this.mode = type;
    }

    /**
     * Before onCreateView, emptyView is null, so this returns early instead of touching the
     * listView, which is also still null.
     */
    public void updateEmptyState() {
        if (this.items.size() >= 1 || this.emptyView == null)
            return;
        this.listView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    public void refresh() {
        // adapter stays null until onCreateView runs, so refresh is harmless on a fragment whose
        // view has not been created.
        BaseExpandableListAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        this.updateEmptyState();
    }

    public DuplicatePhotoAdapter adapter;
    public FloatingGroupExpandableListView listView;
    public RelativeLayout emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_whatsapp_video, container, false);
        this.emptyView = (RelativeLayout) v.findViewById(R.id.whatsapp_video_no_content);
        this.listView = (FloatingGroupExpandableListView) v.findViewById(R.id.whatsapp_video_listview);
        // Group headers scroll with the list rather than staying pinned at the top.
        this.listView.setFloatingGroupEnabled(false);
        LinearLayout footerView = (LinearLayout) inflater.inflate(R.layout.fragment_duplicate_photo_list_footer, this.listView, false);
        // The footer is a third of the screen height; for example, 1920 gives a 640-high footer
        // below the last group.
        footerView.getLayoutParams().height = DensityUtils.screenHeight / 3;
        this.listView.addFooterView(footerView);
        // The mode chosen at construction is passed on to the adapter as its type.
        if (mode==1){
            this.adapter = new DuplicatePhotoAdapter(this.items, this.getActivity(), 1, this);
        }
        else if (mode==2){
            this.adapter = new DuplicatePhotoAdapter(this.items, this.getActivity(), 2, this);
        }
        GroupStateAdapter mAdapter = new GroupStateAdapter(this.adapter);
        this.listView.setAdapter(mAdapter);
        this.updateEmptyState();
        return v;
    }
}
