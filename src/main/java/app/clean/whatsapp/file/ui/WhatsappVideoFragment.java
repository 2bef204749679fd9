/*
 * Shows a list of video groups with a footer, and shows an empty view instead when no groups
 * remain. The constructor keeps the list it is given rather than its own, so the host can change
 * it and then call refresh, which notifies the adapter and checks the empty state again.
 */
package app.clean.whatsapp.file.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;

import app.storage2.DensityUtils;
import app.duplicate.photo.PagedGroupList;
import app.ui.floatlist.listeners.GroupStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class WhatsappVideoFragment extends Fragment {
    public FloatingGroupExpandableListView listView;
    public RelativeLayout noContentView;
    public List<PagedGroupList> groups = new ArrayList<>();
    public DuplicatePhotoAdapter adapter;

    /**
     * The no-argument constructor keeps the field's initial empty list.
     */
    public WhatsappVideoFragment() {
    }

    public WhatsappVideoFragment(List<PagedGroupList> groups) {
        this.groups = groups;
    }

    public void updateEmptyState() {
        // Views change only when the list is empty. Once the list is hidden, this method never
        // shows it again.
        if (this.groups.size() >= 1) {
            return;
        }

        // The views are null before onCreateView, so nothing changes then. onCreateView calls this
        // method itself once they exist.
        if (this.noContentView != null) {
            this.listView.setVisibility(View.GONE);
            this.noContentView.setVisibility(View.VISIBLE);
        }
    }

    public void refresh() {
        // adapter is null until onCreateView runs, so before then refresh only runs the empty
        // check.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        this.updateEmptyState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_whatsapp_video, container, false);
        noContentView = (RelativeLayout) rootView.findViewById(R.id.whatsapp_video_no_content);
        listView = (FloatingGroupExpandableListView) rootView.findViewById(R.id.whatsapp_video_listview);
        listView.setFloatingGroupEnabled(false);
        LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.fragment_duplicate_photo_list_footer, listView, false);
        ViewGroup.LayoutParams lp = footer.getLayoutParams();

        lp.height = DensityUtils.screenHeight / 3;
        listView.addFooterView(footer);
        // The third argument is 1 here, while the image screen passes 2.
        adapter = new DuplicatePhotoAdapter(this.groups, this.getActivity(), 1);
        listView.setAdapter(new GroupStateAdapter(this.adapter));
        updateEmptyState();

        return rootView;
    }
}
