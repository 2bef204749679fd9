/*
 * Shows groups of PhotoItem entries in an ExpandableListView: each group header has a select-all
 * button, and each child row shows up to three thumbnails. mediaType picks the behaviour: 1 or 3
 * load pictures with loadImage and open DuplicatePhotoDetailFragment on tap, 2 loads through an
 * ImageRequest and opens the file as a video. Selection lives in PhotoItem.selected, and each
 * group's expanded flag serves as its all-selected state. The holders change both, post events on
 * the application event bus and call notifyDataSetChanged to redraw.
 */
package app.clean.twitter;

import android.support.v4.app.FragmentTransaction;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.expandlist.GroupedExpandableAdapter;
import app.data.DataStore;
import app.clean.facebook.DuplicatePhotoDetailFragment;
import app.clean.whatsapp.file.ui.WhatsappMediaSelectChangeEvent;
import app.clean.event2.SelectionChangedEvent;
import app.duplicate.photo.PagedGroupList;
import app.duplicate.photo.PhotoItem;
import app.ui.base2.ViewWrapper;
import app.storage2.StorageUtil;
import app.storage2.DensityUtils;
import app.clean.main.util.image.ImageLoader2;
import app.storage2.log.Logger;
import app.util.StringUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.activity.FileBrowserExtendActivity;
import com.pelmezo.cleanmst.functions.clean.file.FileType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DuplicatePhotoAdapter extends GroupedExpandableAdapter<PagedGroupList> {

    public Context mContext;
    public int mediaType;
    public Fragment fragment;
    public List<PagedGroupList> groups;

    public DuplicatePhotoAdapter(List<PagedGroupList> groups, Context context, int mediaType, Fragment fragment) {
        super(groups, context);
        this.mediaType = mediaType;
        this.groups = groups;
        this.mContext = context;
        if (mediaType == 3 || mediaType == 1) {
            // Kept only for media types 1 and 3, the only types whose item tap opens a fragment;
            // for other types it stays null.
            this.fragment = fragment;
        }
    }

    @Override
    public View createChildView(int groupIndex, int childIndex, boolean lastOne, View childView, ViewGroup parent) {

        DuplicatePhotoAdapter.DuplicateRowHolder rowHolder;
        if (childView == null) {
            childView = inflater.inflate(R.layout.fragment_duplicate_photo_child_item, parent, false);
            rowHolder = new DuplicatePhotoAdapter.DuplicateRowHolder(childView);
            childView.setTag(rowHolder);
        } else {
            rowHolder = (DuplicatePhotoAdapter.DuplicateRowHolder) childView.getTag();
        }

        // Child c shows items 3c to 3c+2, cut at the end of the list. Example: with 7 items, child
        // 2 takes only index 6.
        List<PhotoItem> items = this.groups.get(groupIndex).items;
        List<PhotoItem> photoItems = new ArrayList<>();
        int itemSize = items.size();
        int maxItem = 3 * childIndex;
        for (int i = maxItem; i < itemSize && i < (maxItem + 3); i++) {
            photoItems.add(items.get(i));
        }

        // Empty slots are made INVISIBLE rather than GONE, so they still hold their place in the
        // three-slot row.
        for (int i = 0; i < rowHolder.thumbs.length; i++) {
            if (!photoItems.isEmpty() && i < photoItems.size()) {
                PhotoItem photoItem = photoItems.get(i);
                rowHolder.thumbs[i].setVisibility(View.VISIBLE);
                DuplicatePhotoChildHolder photoChildHolder = rowHolder.thumbs[i];
                // The holder records its group and item on each bind, so its click handler acts on
                // the item now shown even though rows are recycled.
                photoChildHolder.groupIndex = groupIndex;
                photoChildHolder.item = photoItem;
                // One cell is a third of the screen width, the same size DuplicateRowHolder gives
                // the row height.
                int blockSize = DensityUtils.screenWidth / 3;


                if (mediaType == 3 || mediaType == 1) {
                    ImageLoader2.getInstance(mContext).loadImage(photoChildHolder.item.name, photoChildHolder.thumb, calcThumbnailSize(DuplicatePhotoAdapter.this, photoChildHolder.item, blockSize), 1);
                } else if (mediaType == 2) {
                    ImageLoader2.ImageRequest request = new ImageLoader2.ImageRequest(photoChildHolder.item.name, photoChildHolder.thumb);
                    request.mode = 1;
                    request.flags = 0;
                    request.sampleSize = calcThumbnailSize(DuplicatePhotoAdapter.this, photoChildHolder.item, blockSize);
                    ImageLoader2.getInstance(mContext).load(request);

                }
                if (photoChildHolder.item.selected) {

                    photoChildHolder.checkBox.setImageResource(R.drawable.common_select_all);
                    photoChildHolder.coverView.setVisibility(View.VISIBLE);
                } else {

                    photoChildHolder.checkBox.setImageResource(R.drawable.common_select_null_2);
                    photoChildHolder.coverView.setVisibility(View.INVISIBLE);
                }

            } else {
                rowHolder.thumbs[i].setVisibility(View.INVISIBLE);
            }
        }

        // lastOne picks the bottom-row background resource; other rows get the plain one.
        if (lastOne) {
            rowHolder.background.setBackgroundResource(R.drawable.common_list_item_round_rect_bottom_selector);
        } else {
            rowHolder.background.setBackgroundResource(R.drawable.common_shape_rectangle_white);
        }

        return childView;
    }

    @Override
    public View createGroupView(int groupIndex, boolean expandedMaybe, View parentView, ViewGroup parent) {
        DuplicatePhotoAdapter.DuplicateGroupHolder groupHolder;
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.fragment_duplicate_photo_parent_item, parent, false);
            groupHolder = new DuplicatePhotoAdapter.DuplicateGroupHolder(parentView);
            parentView.setTag(groupHolder);
        } else {
            groupHolder = (DuplicatePhotoAdapter.DuplicateGroupHolder) parentView.getTag();
        }
        ((ExpandableListView) parent).expandGroup(groupIndex);
        groupHolder.titleView.setText((this.groups.get(groupIndex)).keyword);
        // Recomputes the group's all-selected state from its items before choosing the button
        // icon; a group with no items counts as all selected.
        boolean z = true;
        groupHolder.group = this.groups.get(groupIndex);
        for (PhotoItem photoItem : groupHolder.group.items) {
            if (!photoItem.selected) {
                z = false;
            }
        }
        groupHolder.group.expanded = z;
        groupHolder.checkButton.setImageResource(z ? R.drawable.common_select_all : R.drawable.common_select_null);
        // setPadding takes pixels, so every group after the first gets a 16 px gap above it.
        if (groupIndex != 0) {
            groupHolder.topBlank.setPadding(0, 16, 0, 0);
        } else {
            groupHolder.topBlank.setPadding(0, 0, 0, 0);
        }
        return parentView;

    }

    /**
     * Holder for one thumbnail cell; groupIndex and item are refreshed on each bind, and onClick
     * tells taps on the check icon from taps on the whole cell.
     */
    public class DuplicatePhotoChildHolder extends ViewWrapper implements View.OnClickListener {
        public int groupIndex;

        public PhotoItem item;

        public ImageView checkBox;

        public ImageView thumb;

        public View coverView;

        public DuplicatePhotoChildHolder(View container) {
            setContentView(container);
            thumb = (ImageView) findViewById2(R.id.fragment_duplicate_child_img);
            checkBox = (ImageView) findViewById2(R.id.fragment_duplicate_child_img_check);
            coverView = findViewById2(R.id.fragment_duplicate_child_img_cover);
            checkBox.setOnClickListener(this);
            contentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int elementIndex = 0;
            if (view.equals(checkBox)) {
                // Toggling one item recomputes the group flag as all selected, which the header
                // shows as its icon; this event is posted for every media type, unlike the
                // header's per-type events.
                item.selected = !item.selected;
                Iterator<PhotoItem> iterator = groups.get(groupIndex).items.iterator();
                boolean isAllItemsSelected = true;
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    if (!iterator.next().selected) {
                        isAllItemsSelected = false;
                        break;
                    }
                }
                if (isAllItemsSelected) {
                    groups.get(groupIndex).expanded = true;
                } else {
                    groups.get(groupIndex).expanded = false;
                }
                notifyDataSetChanged();
                CleanApplication.eventBus.post(new WhatsappMediaSelectChangeEvent(item.name, item.selected));

            } else if (view.equals(contentView)) {
                // With media type 1 or 3 and no fragment, only this warning is logged and nothing
                // opens.
                if (fragment == null) {
                    Logger.w("FacebookDeepClean", "base fragment is null");
                }
                if ((mediaType == 3 || mediaType == 1) && fragment != null) {
                    // elementIndex is the item's position across all groups counted in order.
                    // Example: group 0 has 4 items and the tapped item is second in group 1,
                    // giving 5. An item not found gives the total item count.
                    loop:
                    for (PagedGroupList group : groups) {
                        for (PhotoItem photoItem : group.items) {
                            if (item.equals(photoItem)) {
                                break loop;
                            }
                            elementIndex++;
                        }
                    }
                    Logger.v("FacebookDeepClean", "click content : " + elementIndex);
                    // The whole group list goes through DataStore under "facebook_data_list" and
                    // the index through the bundle, so the detail fragment can find the tapped
                    // item.
                    DataStore.put("facebook_data_list", groups);
                    Bundle bundle = new Bundle();
                    bundle.putInt("data_list_index", elementIndex);
                    bundle.putInt("media_type", mediaType);
                    FragmentTransaction transactionHelper = fragment.getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment detailFragment = new DuplicatePhotoDetailFragment();
                    detailFragment.setArguments(bundle);
                    transactionHelper.add(R.id.activity_whatsapp_media_base_root, detailFragment, DuplicatePhotoDetailFragment.class.getName());
                    // Added over the existing content and put on the back stack, so Back returns
                    // to this list.
                    transactionHelper.addToBackStack(DuplicatePhotoDetailFragment.class.getName());
                    transactionHelper.commit();
                } else if (mediaType == 2) {
                    boolean isFound = StorageUtil.openFile(mContext, FileType.VIDEO, item.name);
                    if (!isFound) {
                        FileBrowserExtendActivity.openFolder(mContext, item.name, item.name);
                    }
                }
            }
        }
    }

    /**
     * Holder for a group header; only checkButton is wired to onClick, and group is reassigned on
     * each createGroupView call.
     */
    public class DuplicateGroupHolder implements View.OnClickListener {
        public TextView titleView;

        public LinearLayout topBlank;

        public ImageView checkButton;

        public PagedGroupList group;

        @Override
        public void onClick(View view) {
            // Flips the all-selected flag and forces every item to match it. Example: 5 items with
            // 2 selected and the flag false become 5 selected; for mediaType 2 three events are
            // posted, one per changed item, while types 1 and 3 get one SelectionChangedEvent
            // after the loop.
            this.group.expanded = !this.group.expanded;
            for (PhotoItem photoItem : this.group.items) {
                boolean z = photoItem.selected;
                boolean z2 = this.group.expanded;
                if (z != z2) {
                    photoItem.selected = z2;
                    if (DuplicatePhotoAdapter.this.mediaType == 2) {
                        CleanApplication.eventBus.post(new WhatsappMediaSelectChangeEvent(photoItem.name, z2));
                    }
                }
            }
            if (DuplicatePhotoAdapter.this.mediaType == 3 || DuplicatePhotoAdapter.this.mediaType == 1) {
                CleanApplication.eventBus.post(new SelectionChangedEvent(false));
            }
            notifyDataSetChanged();
        }

        public DuplicateGroupHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.duplicate_photo_parent_list_title);
            topBlank = (LinearLayout) view.findViewById(R.id.duplicate_photo_parent_list_top_blank);
            checkButton = (ImageView) view.findViewById(R.id.duplicate_photo_parent_group_btn);
            checkButton.setVisibility(View.VISIBLE);
            checkButton.setOnClickListener(this);
        }
    }

    /**
     * Divides the photo's smaller side by the cell size, never returning less than 1; the result
     * becomes request.sampleSize or loadImage's third argument. Example: 3000 by 4000 with a 360
     * cell gives 8, while 200 by 300 gives 0, raised to 1.
     */
    public static int calcThumbnailSize(DuplicatePhotoAdapter adapter, PhotoItem photoItem, int blockSize) {
        int result;
        int height = photoItem.height;
        int width = photoItem.width;

        if (height < width) {
            result = height / blockSize;
        } else {
            result = width / blockSize;
        }
        if (result < 1) {
            return 1;
        }
        return result;
    }

    /**
     * Holds one child row of three cells and sets its height to a third of the screen width, the
     * same size the cells use as maximum width and height.
     */
    public class DuplicateRowHolder extends ViewWrapper {
        public LinearLayout rootLayout;
        public final DuplicatePhotoAdapter.DuplicatePhotoChildHolder[] thumbs = new DuplicatePhotoAdapter.DuplicatePhotoChildHolder[3];
        public View background;

        public DuplicateRowHolder(View container) {
            setContentView(container);
            rootLayout = (LinearLayout) findViewById2(R.id.fragment_duplicate_child_root);
            background = findViewById2(R.id.fragment_my_photo_child_item_bg);
            int blockSize = DensityUtils.screenWidth / 3;
            ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
            layoutParams.height = blockSize;
            rootLayout.setLayoutParams(layoutParams);
            for (int blockIndex = 0; blockIndex < thumbs.length; ++blockIndex) {
                // Cell ids are looked up by name, so the layout must define
                // fragment_duplicate_child_img_block_0 to _2.
                int blockResId = container.getResources().getIdentifier(
                        StringUtils.concatInt("fragment_duplicate_child_img_block_", blockIndex),
                        "id",
                        container.getContext().getPackageName());

                thumbs[blockIndex] = new DuplicatePhotoAdapter.DuplicatePhotoChildHolder(findViewById2(blockResId));
                thumbs[blockIndex].thumb.setMaxWidth(blockSize);
                thumbs[blockIndex].thumb.setMaxHeight(blockSize);
            }
        }
    }
}
