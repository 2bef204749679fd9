/*
 * Binds groups of photos to an expandable list, three thumbnails per child row, and keeps photo
 * and group selection in step. Group rows reuse PagedGroupList.expanded as an all-selected flag:
 * createGroupView recomputes it, and the two holder click handlers update it. The mode field
 * chooses the behavior. Mode 1 loads thumbnails through an ImageRequest, posts a
 * WhatsappMediaSelectChangeEvent per changed photo and opens tapped photos as files. Mode 2 uses
 * display(), posts SelectionChangedEvent and navigates to WhatsappImageDetailFragment. Other
 * values load no image and post SelectionChangedEvent on photo checkbox taps.
 */
package app.clean.whatsapp.file.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.activity.FileBrowserExtendActivity;
import com.pelmezo.cleanmst.functions.clean.file.FileType;

import app.clean.event2.SelectionChangedEvent;
import app.data.DataStore;
import app.duplicate.photo.PagedGroupList;
import app.duplicate.photo.PhotoItem;
import app.clean.main.util.image.ImageLoader2;
import app.storage2.StorageUtil;
import app.util.StringUtils;
import app.ui.base2.ViewWrapper;
import app.ui.expandlist.GroupedExpandableAdapter;
import app.ui.fragment.ContentFragment;
import app.storage2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DuplicatePhotoAdapter extends GroupedExpandableAdapter<PagedGroupList> {

    /**
     * Holders read and toggle the selected flags of this list's PhotoItems directly, and detail
     * navigation hands the whole list to DataStore.
     */
    public List<PagedGroupList> groups;
    public Context context5;
    /**
     * Read on every bind and click to pick the loading, event and tap behavior; values other than
     * 1 and 2 load no thumbnails.
     */
    public int mode;
    public ContentFragment navigator;

    public DuplicatePhotoAdapter(List<PagedGroupList> groups, Context context, int mode) {
        super(groups, context);
        this.mode = mode;
        this.groups = groups;
        this.context5 = context;
    }

    public DuplicatePhotoAdapter(List<PagedGroupList> groups, Context context, int mode, ContentFragment navigator) {
        super(groups, context);
        this.mode = mode;
        this.groups = groups;
        this.context5 = context;
        // Only the four-argument constructor with mode 2 sets navigator; otherwise it stays null,
        // and in mode 2 tapping a photo cell then does nothing.
        if (mode == 2) {
            this.navigator = navigator;
        }
    }

    @Override
    public View createChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DuplicatePhotoAdapter.DuplicatePhotoRowHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.fragment_duplicate_photo_child_item, parent, false);
            viewHolder = new DuplicatePhotoAdapter.DuplicatePhotoRowHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DuplicatePhotoAdapter.DuplicatePhotoRowHolder)convertView.getTag();
        }

        // Child row p shows items 3p to 3p+2 of its group, so for a group of 7 photos row 2 gets
        // only item 6.
        List<PhotoItem> groupItems = this.groups.get(groupPosition).items;
        List<PhotoItem> rowItems = new ArrayList<PhotoItem>();
        int count = groupItems.size();
        for(int index = childPosition * 3;  index < count && index < childPosition * 3 + 3; ++index) {
            rowItems.add(groupItems.get(index));
        }

        // All three blocks are visited so that blocks left over from a recycled row are hidden;
        // INVISIBLE rather than GONE keeps their space in the row.
        for(int block = 0; block < viewHolder.blocks.length; ++block) {
            if (!rowItems.isEmpty() && block < rowItems.size()) {
                PhotoItem photo = rowItems.get(block);
                viewHolder.blocks[block].setVisibility(View.VISIBLE);
                DuplicatePhotoAdapter.DuplicatePhotoChildHolder holder = viewHolder.blocks[block];
                // groupIndex and item are rewritten on every bind because the holder's click
                // handler uses them to find the photo and group it acts on after recycling.
                holder.groupIndex = groupPosition;
                holder.item = photo;
                // Cell edge in pixels, one third of the screen width, the same value
                // DuplicatePhotoRowHolder uses for the row height.
                int size = DensityUtils.screenWidth / 3;
                if (mode == 2) {
                    ImageLoader2.getInstance(context5).display(holder.item.name, holder.image, DuplicatePhotoAdapter.calcColumnCount(this, holder.item, size), 1);
                } else if (mode == 1) {
                    ImageLoader2.ImageRequest request = new ImageLoader2.ImageRequest(photo.name, holder.image);
                    request.mode = 1;
                    request.options = 0;
                    request.size = DuplicatePhotoAdapter.calcColumnCount(this, holder.item, size);
                    ImageLoader2.getInstance(context5).load(request);
                }

                // A selected photo gets the full checkmark and a visible cover overlay, and an
                // unselected one gets the empty mark with the cover hidden.
                if (holder.item.selected) {
                    holder.checkImage.setImageResource(R.drawable.common_select_all);
                    holder.coverView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkImage.setImageResource(R.drawable.common_select_null_2);
                    holder.coverView.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.blocks[block].setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }


    @Override
    public View createGroupView(int position, boolean isExpanded, View group_view, ViewGroup group_viewgroup) {
        DuplicatePhotoAdapter.DuplicatePhotoGroupHolder holder;
        if (group_view == null) {
            group_view = this.inflater.inflate(R.layout.fragment_duplicate_photo_parent_item, group_viewgroup, false);
            holder = new DuplicatePhotoAdapter.DuplicatePhotoGroupHolder(group_view);
            group_view.setTag(holder);
        } else {
            holder = (DuplicatePhotoAdapter.DuplicatePhotoGroupHolder)group_view.getTag();
        }
        // Starts true, so a group with no items is shown as fully selected.
        boolean selected = true;
        ((ExpandableListView)group_viewgroup).expandGroup(position);
        holder.titleView.setText(this.groups.get(position).keyword);

        // holder.group is set here so that a click on the group checkbox acts on the group this
        // recycled header currently shows.
        for(PhotoItem i : (holder.group = this.groups.get(position)).items) {
            if (!i.selected) {
                selected = false;
            }
        }
        // expanded stores the all-selected result, which the group checkbox click then flips.
        holder.group.expanded = selected;
        holder.groupCheck.setImageResource(selected ? R.drawable.common_select_all : R.drawable.common_select_null);
        // Every group except the first gets 16 pixels of top padding.
        if (position != 0) {
            holder.topBlank.setPadding(0, 16, 0, 0);
        } else {
            holder.topBlank.setPadding(0, 0, 0, 0);
        }
        return group_view;
    }

    /**
     * Returns the smaller of the photo's height and width divided by vw, with a minimum of 1. For
     * a 1080 by 1920 photo and vw 360, the result is 1080 / 360 = 3; a photo 200 pixels wide gives
     * 0, which is raised to 1.
     */
    public static int calcColumnCount(DuplicatePhotoAdapter adapter, PhotoItem item, int vw) {
        int rowCount, h1 = item.height, h2 = item.width;
        if (h1 < h2) {
            rowCount = h1 / vw;
        } else {
            rowCount = h2 / vw;
        }
        if (rowCount < 1) {
            rowCount = 1;
        }

        return rowCount;
    }

    /**
     * One child row holds three photo cells inside a root layout whose height is set to a third of
     * the screen width.
     */
    public class DuplicatePhotoRowHolder extends ViewWrapper {
        public final DuplicatePhotoAdapter.DuplicatePhotoChildHolder[] blocks;
        public LinearLayout rootLayout;

        public DuplicatePhotoRowHolder(View view) {
            this.blocks = new DuplicatePhotoAdapter.DuplicatePhotoChildHolder[3];
            this.setContentView(view);
            this.rootLayout = (LinearLayout) this.findViewById2(R.id.fragment_duplicate_child_root);
            int size = DensityUtils.screenWidth / 3;
            ViewGroup.LayoutParams params = this.rootLayout.getLayoutParams();
            params.height = size;
            this.rootLayout.setLayoutParams(params);

            for(int index = 0; index < this.blocks.length; ++index) {
                // Block views are looked up by resource name, so the row layout must define ids
                // ending in _0, _1 and _2.
                int identifier = view.getResources().getIdentifier(StringUtils.concat("fragment_duplicate_child_img_block_", index), "id", view.getContext().getPackageName());
                this.blocks[index] = new DuplicatePhotoAdapter.DuplicatePhotoChildHolder(this.findViewById2(identifier));
                // Each thumbnail is capped at the cell edge in both directions.
                this.blocks[index].image.setMaxWidth(size);
                this.blocks[index].image.setMaxHeight(size);
            }
        }
    }

    /**
     * Header row of a group; its check button selects or clears every photo in the bound group.
     */
    public class DuplicatePhotoGroupHolder implements View.OnClickListener {
        public PagedGroupList group;
        public TextView titleView;
        public LinearLayout topBlank;
        public ImageView groupCheck;
        
        public DuplicatePhotoGroupHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.duplicate_photo_parent_list_title);
            this.topBlank = (LinearLayout) view.findViewById(R.id.duplicate_photo_parent_list_top_blank);
            this.groupCheck = (ImageView) view.findViewById(R.id.duplicate_photo_parent_group_btn);
            this.groupCheck.setVisibility(View.VISIBLE);
            this.groupCheck.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Flipping the flag first makes it the target state for all items: a partly selected
            // group has the flag false, so it turns true and every photo becomes selected.
            this.group.expanded = !this.group.expanded;
            
            for(PhotoItem i : group.items) {
                // Only photos whose state actually changes trigger an event in mode 1, giving one
                // event per real change.
                if (i.selected != this.group.expanded) {
                    i.selected = this.group.expanded;
                    if (mode == 1) {
                        CleanApplication.eventBus.post(new WhatsappMediaSelectChangeEvent(i.name, this.group.expanded));
                    }
                }
            }

            // Mode 2 posts a single event for the whole group after all items are updated.
            if (mode == 2) {
                CleanApplication.eventBus.post(new SelectionChangedEvent(false));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * One photo cell; both its check icon and the whole cell report to this listener, and onClick
     * tells them apart by the clicked view.
     */
    public class DuplicatePhotoChildHolder extends ViewWrapper implements View.OnClickListener {
        public ImageView image;
        public ImageView checkImage;
        public View coverView;
        public int groupIndex;
        public PhotoItem item;


        public DuplicatePhotoChildHolder(View view) {
            this.setContentView(view);
            this.image = (ImageView) this.findViewById2(R.id.fragment_duplicate_child_img);
            this.checkImage = (ImageView) this.findViewById2(R.id.fragment_duplicate_child_img_check);
            this.coverView = this.findViewById2(R.id.fragment_duplicate_child_img_cover);
            this.checkImage.setOnClickListener(this);
            this.contentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (view.equals(checkImage)) {
                // Toggles this photo, then recomputes the group's all-selected flag so the header
                // checkbox matches on the next redraw.
                item.selected = !item.selected;
                boolean checked = true;
                for (PhotoItem item : groups.get(groupIndex).items) {
                    if (!item.selected) {
                        checked = false;
                        break;
                    }
                }
                if (checked) {
                    groups.get(groupIndex).expanded = true;
                } else {
                    groups.get(groupIndex).expanded = false;
                }
                notifyDataSetChanged();
                // Mode 1 posts the photo's name and new state, while every other mode posts a bare
                // SelectionChangedEvent.
                if (mode == 1) {
                    CleanApplication.eventBus.post(new WhatsappMediaSelectChangeEvent(item.name, item.selected));
                } else {
                    CleanApplication.eventBus.post(new SelectionChangedEvent(false));
                }

            } else if (view.equals(this.contentView)) {
                if (mode == 2) {
                    if(navigator != null) {
                        // index becomes the photo's position in all groups flattened in order.
                        // With groups of 4 and 3 photos, the second photo of the second group
                        // gives 4 + 1 = 5. If no photo matches, index ends at the total count.
                        int index = 0;
                        boolean contain = false;
                        for (PagedGroupList group : groups) {
                            for (PhotoItem itm : group.items) {
                                if (item.equals(itm)) {
                                    contain = true;
                                    break;
                                }
                                ++index;
                            }
                            if (contain) {
                                break;
                            }
                        }
                        // The detail fragment receives the full group list through DataStore under
                        // this key and the flattened index in the bundle.
                        DataStore.put("whatsapp_data_list", groups);
                        Bundle bundle = new Bundle();
                        bundle.putInt("data_list_index", index);
                        navigator.navigator.navigateTo(navigator, WhatsappImageDetailFragment.class, bundle);
                    }
                } else if (mode == 1) {
                    // Mode 1 opens the photo as a VIDEO file; if that fails, it falls back to the
                    // file browser and passes the item name as both arguments.
                    boolean open = StorageUtil.openFile(context5, FileType.VIDEO, item.name);
                    if (!open) {
                        FileBrowserExtendActivity.openFolder(context5, this.item.name, item.name);
                    }
                }
            }
        }
    }
}
