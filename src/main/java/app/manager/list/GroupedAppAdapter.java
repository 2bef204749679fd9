/*
 * Shows PreinstallApp entries grouped under titled headers in an expandable list, reading the
 * items, inflater and context of GroupedExpandableAdapter. Each child row shows an icon, label,
 * combined size, an optional running label and a selection tick whose taps reach checkListener's
 * onItemCheck with the group and child positions. A header gets a rounded top and a group's last
 * child a rounded bottom, so each group reads as one rounded card. checkListener must be an
 * AppListFragment before a tick is tapped.
 */
package app.manager.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.model.AppCacheEntry;
import app.clean.main.appmanage.AppActionCallback;
import app.manager.preinstall.AppListFragment;
import app.manager.preinstall.model.PreinstallApp;
import app.manager.preinstall.model.PreinstallGroupList;
import app.storage2.StorageUtil;
import app.storage2.image.ImageLoader;
import app.storage2.size.FormattedSize;
import app.ui.expandlist.GroupedExpandableAdapter;

import com.pelmezo.cleanmst.R;

import java.util.List;

public class GroupedAppAdapter extends GroupedExpandableAdapter<PreinstallGroupList> {

    /**
     * Cast to AppListFragment when a tick is tapped, so it must be set to one first.
     */
    public AppActionCallback checkListener;

    /**
     * When false the status line is hidden on every child row.
     */
    public boolean showStatus;

    public GroupedAppAdapter(List<PreinstallGroupList> children, Context context) {
        super(children, context);
    }

    /**
     * createChildView passes the group position as mode, so onItemCheck receives the group
     * position, child position and entry.
     */
    public class GroupItemClickListener implements View.OnClickListener {
        public int mode;
        public int position;
        public PreinstallApp item;

        public GroupItemClickListener(int mode, int position, PreinstallApp item) {
            super();
            this.mode = mode;
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            ((AppListFragment) checkListener).onItemCheck(mode, position, item);
        }
    }

    @Override
    public View createChildView(int groupPosition, int childPosition, boolean isLastChild,
                                   View convertView, ViewGroup parent) {
        AppViewHolder holder;
        View view;
        // The entry is looked up before the view is reused, from the group's children at the given
        // positions.
        List<PreinstallApp> apps = this.items.get(groupPosition).children;
        final PreinstallApp entry = apps.get(childPosition);
        final AppCacheEntry item = entry.appItem;
        // Holders made here leave rootView and batteryBar unset, so the background below is set on
        // view directly.
        if (convertView == null) {
            holder = new AppViewHolder();
            view = inflater.inflate(R.layout.appmanager_listview_item, null);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.statusText = (TextView) view.findViewById(R.id.running_or_stop);
            holder.space = (TextView) view.findViewById(R.id.space);
            holder.unit = (TextView) view.findViewById(R.id.unit);
            holder.checkTick = (ImageView) view.findViewById(R.id.check_tick);
            holder.checkBox = (CheckBox) view.findViewById(R.id.check_horizontal);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AppViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().loadImage(item.path, holder.icon);
        holder.name.setText(item.label);

        // The size shown is the sum of three fields: appSize 1000, dataSize 200 and size 50 give
        // 1250, formatted into a number and a unit.
        FormattedSize formattedSize = StorageUtil.formatSizeDecimal(item.appSize + item.dataSize + item.size);
        holder.space.setText(String.valueOf(formattedSize.value));
        holder.unit.setText(String.valueOf(formattedSize.unit));

        if (showStatus) {
            holder.statusText.setVisibility(View.VISIBLE);
            // A running app gets a green label; otherwise the text is emptied and hidden so a
            // recycled row keeps no stale label.
            if (item.running) {
                holder.statusText.setText(context.getString(R.string.app_manager_running));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.common_dialog_green));
                holder.statusText.setVisibility(View.VISIBLE);
            } else {
                holder.statusText.setText("");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.common_dialog_grey));
                holder.statusText.setVisibility(View.GONE);
            }
        } else {
            holder.statusText.setVisibility(View.GONE);
        }

        // The tick image is set on both branches so recycled rows match this entry's selected
        // flag.
        if (entry.selected) {
            holder.checkTick.setImageResource(R.drawable.common_select_all);
        } else {
            holder.checkTick.setImageResource(R.drawable.common_select_empty);
        }

        // A new listener each bind ties the tick to this row's group, child and entry.
        holder.checkTick.setOnClickListener(new GroupItemClickListener(groupPosition, childPosition, entry));
        holder.checkTick.setTag(R.id.checkbox_tag_mixbean, entry);

        // The last child of a group, including an only child, gets the rounded bottom; with three
        // children only child 2 is rounded.
        if(items.get(groupPosition).getChildCount() == 1
                || childPosition == items.get(groupPosition).getChildCount() - 1){
            view.setBackgroundResource(R.drawable.common_list_item_round_rect_bottom_selector);
        }else{
            view.setBackgroundResource(R.drawable.common_list_item_white_selector);
        }

        return view;
    }

    @Override
    public View createGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final PreinstallGroupList entry = items.get(groupPosition);
        // Headers are inflated only when no view is recycled and have no holder, so their views
        // are looked up on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.appmanager_frequency_listview_group, null);
        }

        View fakeConent = convertView.findViewById(R.id.fake_content);
        // The rounded top here pairs with the rounded bottom on the group's last child.
        fakeConent.setBackgroundResource(R.drawable.common_list_item_round_rect_top_selector);

        ((TextView) convertView.findViewById(R.id.title)).setText(entry.title);

        return convertView;
    }
}
