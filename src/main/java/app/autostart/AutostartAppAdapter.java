/*
 * Shows each ToggleableItem as a recycled ListView row with its label, icon, a boot/background
 * subtitle and a checkbox image for its current state. Each bind attaches two new listeners that
 * hold this adapter and the row's item. The checkbox listener toggles the item through
 * toggleSelection, and the row listener opens a detail dialog. toggleSelection asks AutoStartUtil
 * to apply the change before it flips the item's own flags, announces the item's prefKey on the
 * application event bus and redraws the list.
 */
package app.autostart;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.events.load.NameList;
import app.startup.util.AutoStartUtil;
import app.manager.util.ToastManager;
import app.ui.expandlist.ToggleableItem;
import app.storage2.image.ImageLoader;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

import java.util.List;

/**
 * Adapter for displaying auto-start items in a ListView.
 */
public class AutostartAppAdapter extends BaseAdapter {
    /**
     * ViewHolder for recycling views in ListView.
     */
    public static class AppItemViewHolder {
        public TextView appNameView;
        public ImageView iconView;
        public TextView subInfoView;
        public ImageView optimizeCheckbox;
        public ImageView normalCheckbox;
        public View rootView;

        /**
         * Constructor initializes view references.
         *
         * @param view The root view of the item.
         */
        public AppItemViewHolder(View view) {
            rootView = view;
            iconView = (ImageView) view.findViewById(R.id.icon);
            appNameView = (TextView) view.findViewById(R.id.appname);
            subInfoView = (TextView) view.findViewById(R.id.subinfo);
            normalCheckbox = (ImageView) view.findViewById(R.id.checkbox_normal);
            // normalCheckbox is hidden on every bind, so optimizeCheckbox is the only checkbox the
            // user sees and taps.
            optimizeCheckbox = (ImageView) view.findViewById(R.id.checkbox_optimzition);
        }
    }
    /**
     * Used for string lookups in getView; ShowDialogClickListener casts it to Activity, so it must
     * be an Activity by the time a row is tapped.
     */
    public Context context;

    public LayoutInflater inflater;

    /**
     * The list is stored by reference, so getCount and getView always read its current contents;
     * changes become visible after notifyDataSetChanged.
     */
    public List<ToggleableItem> appItems;

    /**
     * Constructor initializes context and data.
     *
     * @param context Context of the adapter.
     * @param appItems List of items to display.
     */
    public AutostartAppAdapter(Context context, List<ToggleableItem> appItems) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.appItems = appItems;
    }

    @Override
    public int getCount() {
        return appItems.size();
    }

    @Override
    public Object getItem(int i) {
        return appItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return i;
    }

    /**
     * Every row uses the same layout and is fully rebound in getView, so all positions share view
     * type 0. Every value must stay below getViewTypeCount.
     */
    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppItemViewHolder holder;
        // A recycled row carries its holder as the view tag, so findViewById runs once per
        // inflated row rather than on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.base_app_item, parent, false);
            holder = new AppItemViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (AppItemViewHolder) convertView.getTag();
        }
        // Every view in the holder is bound again below, because a recycled row may still show the
        // state of another item.
        final ToggleableItem item = appItems.get(position);
        holder.appNameView.setText(item.label);
        ImageLoader.getInstance().display(item.prefKey, holder.iconView);
        boolean hasBoot = item.isFlagSet();
        boolean hasBg = false;
        // Background start counts as on when any bit of stateFlags other than bit 0 and the sign
        // bit is set; for example, stateFlags 2 gives hasBg true and stateFlags 1 gives false.
        if ((item.stateFlags & 0x7FFFFFFE) != 0) {
            hasBg = true;
        }
        if (hasBoot && hasBg) {
            holder.subInfoView.setText(context.getString(R.string.autostart_on_boot_up_and_background));
        }
        else if (hasBoot) {
            holder.subInfoView.setText(context.getString(R.string.autostart_on_boot_up));
        }
        else if (hasBg) {
            holder.subInfoView.setText(context.getString(R.string.autostart_on_background));
        }
        holder.normalCheckbox.setVisibility(View.INVISIBLE);
        holder.optimizeCheckbox.setVisibility(View.VISIBLE);

        // setFlags(0) clears every paint flag, which removes the strike-through that an inactive
        // item may have left on a recycled row.
        if (item.hasActiveFlags()) {
            holder.subInfoView.getPaint().setFlags(0);
            holder.optimizeCheckbox.setImageResource(R.drawable.app_item_checkbox_selected);
        }
        else {
            holder.subInfoView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.optimizeCheckbox.setImageResource(R.drawable.app_item_checkbox);
        }

        // New listeners on each bind keep a recycled row acting on the item it now shows.
        holder.optimizeCheckbox.setOnClickListener(new AutostartClickListener(this, item));
        holder.rootView.setOnClickListener(new ShowDialogClickListener(this, item, holder));

        return convertView;
    }

    /**
     * Matches getItemViewType, which uses the single type 0 for every position.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * The requested state is the opposite of hasActiveFlags. If AutoStartUtil reports failure, a
     * toast is shown and neither the item nor the list changes.
     */
    public static void toggleSelection(AutostartAppAdapter adapter, ToggleableItem item) {
        boolean enabled = !item.hasActiveFlags();
        boolean success = AutoStartUtil.setAutoStartEnabled(item, enabled);
        if (!success) {
            ToastManager.showToast(8);
        }
        else {
            // This check runs again on the item rather than using enabled, and it flips whichever
            // state the item now holds.
            if (item.hasActiveFlags()) {
                item.disable();
            }
            else {
                item.enable();
            }

            // Other event bus subscribers learn which item changed through a NameList that holds
            // only its prefKey.
            NameList names = new NameList();
            names.names.add(item.prefKey);
            CleanApplication.eventBus.post(names);

            // Redraws every row, so the checkbox image and the strike-through follow the new
            // state.
            adapter.notifyDataSetChanged();
        }
    }
}
