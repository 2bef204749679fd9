/*
 * Backs an expandable list of groups of media items, drawing each group as a header with a
 * select-all button and its items as rows of three square thumbnails. The header and the per-item
 * holders share the group objects in items2. Each item's selected flag drives its checkbox and
 * cover, and each group's expanded flag is recomputed as "every item selected". Selection changes
 * are posted on the application event bus and followed by notifyDataSetChanged, so visible rows
 * redraw. Tapping a thumbnail opens DuplicatePhotoDetailFragment for types 1 and 3, handing it the
 * whole list through DataStore plus the item's flat index, while type 2 opens the file directly.
 */
package app.clean.facebook;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.app.FragmentTransaction;

import app.clean.event2.SelectionChangedEvent;
import app.clean.whatsapp.file.ui.WhatsappMediaSelectChangeEvent;
import app.data.DataStore;
import app.duplicate.photo.PagedGroupList;
import app.duplicate.photo.PhotoItem;
import app.storage2.StorageUtil;
import app.ui.base2.ViewWrapper;
import app.ui.expandlist.GroupedExpandableAdapter;
import app.storage2.DensityUtils;
import app.clean.main.util.image.ImageLoader2;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.activity.FileBrowserExtendActivity;
import com.pelmezo.cleanmst.functions.clean.file.FileType;

import java.util.ArrayList;
import java.util.List;

public class DuplicatePhotoAdapter extends GroupedExpandableAdapter<PagedGroupList> {

    public List<PagedGroupList> items2;
    public Context context3;
    public int mediaType;
    public Fragment fragment;

    // Scale factor from the shorter side of the photo, at least 1
    public static int calculateColumns(DuplicatePhotoAdapter adapter, PhotoItem photo_item, int colum) {
        // Example: a photo 1080 wide and 1920 high with colum 360 uses the shorter side 1080 and
        // yields 3; a 200-pixel side would give 0, which the return raises to 1.
        int size;
        if (photo_item.height < photo_item.width) {
            size = photo_item.height / colum;
        } else {
            size = photo_item.width / colum;
        }
        return size < 1 ? 1 : size;
    }

    @Override
    public View createChildView(int parentPosition, int childPosition, boolean isLastGroup, View convertView, ViewGroup parent) {
        ChildRowHolder holder = null;
        // Row views are recycled through the ChildRowHolder kept as the view's tag, and every slot
        // is rebound below so clicks act on the group and item now shown.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_duplicate_photo_child_item, parent, false);
            holder = new ChildRowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildRowHolder) convertView.getTag();
        }
        List<PhotoItem> child = items2.get(parentPosition).items;
        List<PhotoItem> photoItems = new ArrayList<>();
        int img_count = child.size();
        // Child row n covers items 3n to 3n+2 of the group; for example, a group of 7 items at
        // child row 2 gets only item 6, and the other two slots are hidden below.
        int pos = childPosition * 3;
        //如果剩余item数大于一行3个
        for (int i = pos; i < img_count && i < pos + 3; i++) {
            photoItems.add(child.get(i));
        }
        //列表中一个Item有3个图片
        for (int i = 0; i < holder.imageHolders.length; i++) {
            // INVISIBLE rather than GONE keeps the empty slots' space, so the thumbnails of a
            // short last row keep their positions.
            if (photoItems.isEmpty() || i >= photoItems.size()) {
                holder.imageHolders[i].setVisibility(View.INVISIBLE);
            } else {
                holder.imageHolders[i].setVisibility(View.VISIBLE);
                PhotoItem item = photoItems.get(i);
                holder.imageHolders[i].groupPosition = parentPosition;
                holder.imageHolders[i].item = item;
                // The target cell is a third of the screen width; the photo's shorter side divided
                // by it gives the size value handed to the loader.
                int screenWidth = DensityUtils.screenWidth / 3;
                // Types 1 and 3 use the loader's display call, and type 2 builds an ImageRequest
                // with mode 1 and no rotation; any other type loads nothing into the slot.
                switch (mediaType) {
                    case 1:
                    case 3:
                        ImageLoader2.getInstance(context3).
                                display(holder.imageHolders[i].item.name, holder.imageHolders[i].image,
                                        calculateColumns(this, holder.imageHolders[i].item, screenWidth),
                                        1);
                        break;
                    case 2:
                        ImageLoader2.ImageRequest request = new ImageLoader2.ImageRequest(holder.imageHolders[i].item.name, holder.imageHolders[i].image);
                        request.mode = 1;
                        request.rotate = 0;
                        request.size = calculateColumns(this, holder.imageHolders[i].item, screenWidth);
                        ImageLoader2.getInstance(context3).load(request);
                        break;
                }

                // The checkbox icon and the cover view both mirror the selected flag, so flipping
                // the flag and redrawing is enough to update them.
                if (holder.imageHolders[i].item.selected) {
                    holder.imageHolders[i].checkBox.setImageResource(R.drawable.common_select_all);
                    holder.imageHolders[i].cover.setVisibility(View.VISIBLE);
                } else {
                    holder.imageHolders[i].checkBox.setImageResource(R.drawable.common_select_null_2);
                    holder.imageHolders[i].cover.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (isLastGroup) {
            holder.background.setBackgroundResource(R.drawable.common_list_item_round_rect_bottom_selector);
        } else {
            holder.background.setBackgroundResource(R.drawable.common_shape_rectangle_white);
        }
        return convertView;
    }

    @Override
    public View createGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentItemHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.fragment_duplicate_photo_parent_item, parent, false);
            holder = new ParentItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ParentItemHolder) convertView.getTag();
        }
        ((ExpandableListView) parent).expandGroup(groupPosition);

        //将组的键设为了标题
        holder.title.setText(items2.get(groupPosition).keyword);
        // The holder keeps the group so its click handler toggles the right group after the view
        // is recycled.
        holder.group = items2.get(groupPosition);
        PagedGroupList parentGroup = holder.group;
        // The group's expanded flag serves as its all-selected state: it is true only when no item
        // is unselected, which includes an empty group.
        boolean allSelected = true;
        for (PhotoItem item : parentGroup.items) {
            if (!item.selected) {
                allSelected = false;
            }
        }
        parentGroup.expanded = allSelected;
        if (holder.group.expanded) {
            holder.groupButton.setImageResource(R.drawable.common_select_all);
        } else {
            holder.groupButton.setImageResource(R.drawable.common_select_null);
        }
        // Every group except the first gets 16 pixels of top padding as a gap between groups.
        if (groupPosition != 0) {
            holder.topBlank.setPadding(0, 16, 0, 0);
        } else {
            holder.topBlank.setPadding(0, 0, 0, 0);
        }
        return convertView;
    }

    public DuplicatePhotoAdapter(List<PagedGroupList> groups, Context context, int type, Fragment fragment) {
        // The caller's list object is kept as items2 and shared with the holders, so selection
        // flags they change show up in that same list.
        super(groups, context);
        mediaType = type;
        items2 = groups;
        this.context3 = context;
        // Case 1 falls through to the break of case 2, so the fragment is stored only for types 1
        // and 3; for other types it stays null and thumbnail taps cannot open the detail pager.
        switch (mediaType) {
            case 1:
                this.fragment = fragment;
            case 2:
            default:
                break;
            case 3:
                this.fragment = fragment;
        }
    }

    /**
     * One thumbnail slot within a row; groupPosition and item are rebound on each draw and tell
     * the click handler which group and item the slot currently shows.
     */
    public class ChildItemHolder extends ViewWrapper implements View.OnClickListener {
        public ImageView image;
        public int groupPosition;
        public ImageView checkBox;
        public View cover;
        public PhotoItem item;

        public ChildItemHolder(View imageView) {
            setContentView(imageView);
            image = (ImageView) findViewById2(R.id.fragment_duplicate_child_img);
            checkBox = (ImageView) findViewById2(R.id.fragment_duplicate_child_img_check);
            cover = findViewById2(R.id.fragment_duplicate_child_img_cover);
            checkBox.setOnClickListener(this);
            contentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Checkbox tap: flip the item, then recompute the group's all-selected flag so the
            // header button matches.
            if (v.equals(checkBox)) {
                item.selected = !item.selected;
                boolean selectAll = true;
                List<PhotoItem> items = items2.get(groupPosition).items;
                for (PhotoItem item : items) {
                    if (!item.selected) {
                        selectAll = false;
                    }
                }
                if (selectAll) {
                    items2.get(groupPosition).expanded = true;
                } else {
                    items2.get(groupPosition).expanded = false;
                }
                // Redraw so the checkbox, cover and header icon reflect the new state, then
                // broadcast the item name with its new selection.
                notifyDataSetChanged();
                CleanApplication.eventBus.post(new WhatsappMediaSelectChangeEvent(item.name, item.selected));
            } else if (v.equals(contentView)) {
                // Tap on the thumbnail itself: index becomes the item's position in all groups
                // flattened in order, which is the same order DuplicatePhotoDetailFragment uses to
                // build its pager list.
                int index = 0;
                if (fragment == null) {
                    Logger.warn("FacebookDeepClean", "base fragment is null");
                }
                switch (mediaType) {
                    case 1:
                    case 3:
                        if ((mediaType == 3 ||mediaType == 1)&&fragment != null) {
                            boolean is_same = false;
                            // Example: with groups of sizes 2 and 3 and the clicked item second in
                            // the second group, index ends at 3 (two earlier items plus one before
                            // it). An item with no equal entry leaves index at the total count.
                            for (PagedGroupList temp : items2) {
                                for (PhotoItem it : temp.items) {
                                    if (item.equals(it)) {
                                        is_same = true;
                                        break;
                                    }
                                    index++;
                                }
                                if (is_same) break;
                            }
                            Logger.info("FacebookDeepClean", "click content : " + index);
                            // The list travels through DataStore under the key the detail
                            // fragment's onCreate reads; the Bundle carries only the index and the
                            // type.
                            DataStore.put("facebook_data_list", items2);
                            Bundle bundle = new Bundle();
                            bundle.putInt("data_list_index", index);
                            bundle.putInt("media_type", mediaType);
                            // The detail fragment is added on top of the activity root rather than
                            // replacing it, and the back stack entry lets back remove it again.
                            FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
                            Fragment detail_frag = new DuplicatePhotoDetailFragment();
                            detail_frag.setArguments(bundle);
                            transaction.add(R.id.activity_whatsapp_media_base_root,
                                    detail_frag,
                                    DuplicatePhotoDetailFragment.class.getName());
                            transaction.addToBackStack(DuplicatePhotoDetailFragment.class.getName());
                            transaction.commit();

                            return;
                        }
                        // When fragment is null for types 1 or 3, only the warning above is logged
                        // and nothing opens.
                        break;
                    case 2:
                        // Type 2 tries to open the file as a video and falls back to browsing to
                        // its path when that fails.
                        if (!StorageUtil.openFile(context3, FileType.VIDEO, item.name)) {
                            FileBrowserExtendActivity.openFolder(context3, item.name, item.name);
                        }
                        return;
                }
            }
        }
    }

    /**
     * Holds the three slots of one row and sizes the row so each slot can be a square a third of
     * the screen wide.
     */
    public class ChildRowHolder extends ViewWrapper {
        public final ChildItemHolder[] imageHolders = new ChildItemHolder[3];
        public LinearLayout root;
        public View background;

        public ChildRowHolder(View view) {
            setContentView(view);
            root = (LinearLayout) findViewById2(R.id.fragment_duplicate_child_root);
            background = findViewById2(R.id.fragment_my_photo_child_item_bg);
            int screen_width = DensityUtils.screenWidth;
            // Row height is a third of the screen width, and each image is capped to that size;
            // for example, a 1080-pixel screen gives 360-pixel rows.
            screen_width /= 3;
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            layoutParams.height = screen_width;
            root.setLayoutParams(layoutParams);
            for (int i = 0; i < imageHolders.length; ++i) {
                // Slot views are looked up by name with suffixes 0 to 2, so the child layout must
                // define all three ids; getIdentifier returns 0 for a name it cannot find.
                int id = view.getResources().getIdentifier("fragment_duplicate_child_img_block_" + i, "id", view.getContext().getPackageName());
                imageHolders[i] = new ChildItemHolder(findViewById2(id));
                imageHolders[i].image.setMaxWidth(screen_width);
                imageHolders[i].image.setMaxHeight(screen_width);

            }
        }
    }

    /**
     * Header of one group; its button selects or clears the whole group at once.
     */
    public class ParentItemHolder implements View.OnClickListener {
        public ImageView groupButton;
        public PagedGroupList group;
        public TextView title;
        public LinearLayout topBlank;

        @Override
        public void onClick(View view) {
            PagedGroupList pagedGroup = this.group;
            // Flipping the all-selected flag and forcing every item to match selects all items, or
            // clears them when the group was fully selected; for example, a group of 3 with 2
            // selected has the flag false, so a tap selects all three.
            pagedGroup.expanded = !pagedGroup.expanded;
            for (PhotoItem item : group.items) {
                if (item.selected != group.expanded) {
                    item.selected = group.expanded;
                    // Type 2 posts one event per item that actually changed, while types 1 and 3
                    // post a single SelectionChangedEvent after the loop.
                    if (mediaType == 2)
                        CleanApplication.eventBus.post(new WhatsappMediaSelectChangeEvent(item.name, item.selected));
                }
            }
            switch (mediaType) {
                case 1:
                case 3:
                    CleanApplication.eventBus.post(new SelectionChangedEvent(false));
                    break;
                case 2:

                    break;
            }
            notifyDataSetChanged();
        }

        public ParentItemHolder(View view) {
            title = (TextView) view.findViewById(R.id.duplicate_photo_parent_list_title);
            topBlank = (LinearLayout) view.findViewById(R.id.duplicate_photo_parent_list_top_blank);
            groupButton = (ImageView) view.findViewById(R.id.duplicate_photo_parent_group_btn);
            groupButton.setVisibility(View.VISIBLE);
            groupButton.setOnClickListener(this);
        }
    }
}
