/*
 * Binds groups of autostart app entries to an expandable list. Each group header shows its title,
 * child count and a state icon. Each row shows the app icon, label, start conditions and one of
 * two checkboxes, depending on the group's state. In a state-0 group the checkbox only flips an
 * in-memory selection. In other groups the optimization checkbox changes the app's autostart
 * setting through AutoStartUtil, requesting root first when the device is not rooted. Tapping or
 * long-pressing a row opens AutostartDetailDialog, whose confirm button replays that checkbox
 * click. After a successful change the package key is posted on the event bus and the list is
 * redrawn.
 */
package app.autostart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.events.load.NameList;
import app.analytics2.RootConfig;
import app.clean.main.appmanage.AppUtils;
import app.config.AppConfig;
import app.manager.util.ToastManager;
import app.startup.util.AutoStartUtil;
import app.stats.Analytics;
import app.storage2.image.ImageLoader;
import app.ui.base2.ViewWrapper;
import app.ui.expandlist.GroupedExpandableAdapter;
import app.ui.expandlist.ToggleableItem;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

import java.util.Iterator;
import java.util.List;

/** 自启动 */
public class AutostartAdapter extends GroupedExpandableAdapter<AutostartGroup> {
    public static final int BOOT_SCENE = 0;

    /**
     * Caches a header's views so recycled group views skip the findViewById lookups;
     * createGroupView stores it as the view's tag.
     */
    public static class GroupViewHolder {
        public TextView groupName;
        public TextView counterView;
        public ImageView titleImage;

        public GroupViewHolder(View contentView) {
            this.groupName = (TextView) contentView.findViewById(R.id.group_name);
            this.counterView = (TextView) contentView.findViewById(R.id.counter);
            this.titleImage = (ImageView) contentView.findViewById(R.id.title_image);
        }
    }

    /**
     * Per-row holder that also handles the row's clicks. createChildView rebinds item and
     * groupPosition whenever the row is recycled, so the listeners act on whatever item the row
     * currently shows.
     */
    public static class ItemViewHolder extends ViewWrapper implements View.OnClickListener, View.OnLongClickListener {
        public AutostartAdapter adapter;
        public ImageView icon;
        public TextView appName;
        public TextView subInfo;
        public ImageView checkboxNormal;
        public ImageView checkboxOptimization;
        public View divider;
        public ToggleableItem item;
        public int groupPosition;

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            View v = view;
            // Dispatches on the clicked view: the whole row opens details, the normal checkbox
            // changes selection only, and the optimization checkbox changes the app's autostart
            // setting.
            if (v.equals(contentView)) {
                showDetailDialog();
            } else if (v.equals(checkboxNormal)) {
                ToggleableItem toggleableItem = item;
                // Only the item's in-memory selected flag and the icon change here; no system
                // setting is touched.
                boolean z = !item.selected;
                toggleableItem.selected = z;
                ((ImageView) v).setImageResource(z ? R.drawable.common_select_all : R.drawable.common_select_empty);
            } else if (v.equals(this.checkboxOptimization)) {
                RootConfig rootConfig = AppConfig.holder.rootConfig;
                // Without root the toggle waits for the requestRoot callback: on success it runs,
                // otherwise toast 8 is shown and the item is left unchanged.
                if (!rootConfig.rooted) {
                    RootConfig.rootMode = 2;
                    rootConfig.requestRoot(true, new RootConfig.Callback() {
                        @Override
                        public final void onResult(boolean z) {
                            if (z) {
                                AutostartAdapter.toggleItemSelected(adapter, item);
                            } else {
                                AutostartAdapter owner = adapter;
                                int scene = AutostartAdapter.BOOT_SCENE;
                                Context context = owner.context;
                                ToastManager.showToast(8);
                            }
                        }
                    });
                } else {
                    AutostartAdapter.toggleItemSelected(this.adapter, this.item);
                }
            }
        }

        @Override // android.view.View.OnLongClickListener
        public boolean onLongClick(View view) {
            showDetailDialog();
            // Returning true consumes the long press, so no ordinary click is delivered after it.
            return true;
        }

        /**
         * Registers this holder as click listener on the row and both checkboxes, and as
         * long-click listener on the row, so every tap ends up in onClick or onLongClick.
         */
        public ItemViewHolder(AutostartAdapter adapter, View contentView) {
            setContentView(contentView);
            this.adapter = adapter;

            this.icon = (ImageView) contentView.findViewById(R.id.icon);
            this.appName = (TextView) contentView.findViewById(R.id.appname);
            this.subInfo = (TextView) contentView.findViewById(R.id.subinfo);
            this.checkboxNormal = (ImageView) contentView.findViewById(R.id.checkbox_normal);
            this.checkboxOptimization = (ImageView) contentView.findViewById(R.id.checkbox_optimzition);
            this.divider = contentView.findViewById(R.id.divider);
            // Every row shows a divider, including the last one.
            this.divider.setVisibility(View.VISIBLE);
            this.contentView.setOnClickListener(this);
            this.checkboxNormal.setOnClickListener(this);
            this.checkboxOptimization.setOnClickListener(this);
            this.contentView.setOnLongClickListener(this);
        }

        /**
         * Logs the show event, then opens the detail dialog at full screen width; confirming in
         * the dialog goes through the same path as tapping the optimization checkbox.
         */
        public final void showDetailDialog() {
            AutostartAdapter autostartAdapter = this.adapter;
            ToggleableItem toggleableItem = this.item;
            AutostartAdapter.reportClick(autostartAdapter, "self_dia_show", this.groupPosition);
            // The adapter's context must be an Activity, otherwise this cast throws.
            WindowManager windowManager = ((Activity) autostartAdapter.context).getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            AutostartDetailDialog dialog = new AutostartDetailDialog(autostartAdapter.context, toggleableItem);
            // the dialog spans the full screen width
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = metrics.widthPixels;
            dialog.getWindow().setAttributes(attributes);
            dialog.listener = new AutostartDetailDialog.DetailDialogListener() {
                @Override
                public void onInfoClick() {
                    AutostartAdapter.reportClick(adapter, "self_det_cli", groupPosition);
                    AppUtils.openAppDetails(adapter.context, item.prefKey);
                }

                @Override
                public void onConfirm(boolean z) {
                    if (z) {
                        // The event is chosen from the item's flags before the toggle runs,
                        // because performClick below is what changes them.
                        if (item.hasActiveFlags()) {
                            AutostartAdapter.reportClick(adapter, "self_ban_cli", groupPosition);
                        } else {
                            AutostartAdapter.reportClick(adapter, "self_all_cli", groupPosition);
                        }
                        // Replaying the click reuses the root check and the toggle exactly as a
                        // direct tap on the checkbox would.
                        checkboxOptimization.performClick();
                    }
                }
            };
            dialog.show();
        }
    }

    /**
     * Maps the state of the group at position i to an analytics value and logs it with the event
     * name: state 0 gives 1, state 2 gives 2, and any other state gives 3. For example, a row in a
     * state-1 group logs 3.
     */
    public static void reportClick(AutostartAdapter autostartAdapter, String str, int i) {
        int i2 = autostartAdapter.items.get(i).state;
        int i3;
        if (i2 == 0) {
            i3 = 1;
        } else if (i2 == 2) {
            i3 = 2;
        } else {
            i3 = 3;
        }
        Analytics.logEvent(str, i3);
    }

    /**
     * Asks AutoStartUtil to apply the opposite of the item's current flags. The in-memory item is
     * flipped only when that call reports success; on failure toast 8 is shown and the item keeps
     * its state. For example, an item with active flags is passed false and, on success, is
     * disabled.
     */
    public static void toggleItemSelected(AutostartAdapter adapter, ToggleableItem item) {
        boolean z = !item.hasActiveFlags();
        if (!Boolean.valueOf(AutoStartUtil.setAutoStartEnabled(item, z)).booleanValue()) {
            ToastManager.showToast(8);
            return;
        }
        if (item.hasActiveFlags()) {
            item.disable();
        } else {
            item.enable();
        }
        // Posts the changed package key on the event bus as a one-entry NameList.
        NameList nameList = new NameList();
        nameList.names.add(item.prefKey);
        CleanApplication.eventBus.post(nameList);
        // Redraws the rows so the checkbox icon and strike-through match the new flags.
        adapter.notifyDataSetChanged();
    }

    public AutostartAdapter(List<AutostartGroup> itemList, Context context) {
        super(itemList, context);
    }

    /**
     * Reuses the holder of a recycled view when there is one, then binds the group title, child
     * count and state icon.
     */
    @Override
    public View createGroupView(int i, boolean z, View contentView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        int i2;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.base_app_item_group, parent, false);
            viewHolder = new GroupViewHolder(contentView);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) contentView.getTag();
        }
        AutostartGroup autostartGroup = items.get(i);
        String str = autostartGroup.groupTitle;
        viewHolder.groupName.setText(str);
        int childCount = autostartGroup.getChildCount();
        viewHolder.counterView.setText(String.valueOf(childCount));
        int i3 = autostartGroup.state;
        if (i3 == 0) {
            i2 = R.drawable.autostart_optimixed;
        } else if (i3 == 1) {
            i2 = R.drawable.autostart_allow;
        } else if (i3 != 2) {
            return contentView;
        } else {
            i2 = R.drawable.autostart_blocked;
        }
        viewHolder.titleImage.setImageResource(i2);
        return contentView;
    }

    @Override
    public View createChildView(int i, int i2, boolean isLastChild, View contentView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.base_app_item, parent, false);
            viewHolder = new ItemViewHolder(this, contentView);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) contentView.getTag();
        }
        ToggleableItem toggleableItem = (ToggleableItem) getChild(i, i2);
        AutostartGroup autostartGroup = items.get(i);
        viewHolder.item = toggleableItem;
        viewHolder.groupPosition = i;
        Context context = viewHolder.adapter.context;
        viewHolder.appName.setText(toggleableItem.label);
        ImageLoader.getInstance().displayIcon(toggleableItem.prefKey, viewHolder.icon);
        boolean isFlagSet = toggleableItem.isFlagSet();
        boolean z = false;
        // any start condition other than boot
        if ((toggleableItem.stateFlags & 0x7ffffffe) != 0) {
            z = true;
        }
        // When neither condition holds, subInfo is not set here and a recycled row keeps its
        // earlier text.
        if (isFlagSet && z) {
            viewHolder.subInfo.setText(context.getString(R.string.autostart_on_boot_up_and_background));
        } else if (isFlagSet) {
            viewHolder.subInfo.setText(context.getString(R.string.autostart_on_boot_up));
        } else if (z) {
            viewHolder.subInfo.setText(context.getString(R.string.autostart_on_background));
        }
        // State-0 groups show the selection checkbox driven by item.selected; all other states
        // show the optimization checkbox driven by the cached or actual autostart state.
        if (autostartGroup.state == 0) {
            // setFlags(0) clears every paint flag, including strike-through left behind by a
            // recycled row.
            viewHolder.subInfo.getPaint().setFlags(0);
            viewHolder.checkboxNormal.setVisibility(View.VISIBLE);
            viewHolder.checkboxOptimization.setVisibility(View.GONE);
            viewHolder.checkboxNormal.setImageResource(toggleableItem.selected ? R.drawable.common_select_all : R.drawable.common_select_empty);
        } else {
            viewHolder.checkboxNormal.setVisibility(View.GONE);
            viewHolder.checkboxOptimization.setVisibility(View.VISIBLE);
            // A cache entry overrides the item's flags: 1 means on, 2 means off, and 0 (no entry)
            // falls back to hasActiveFlags().
            int state = AutostartStateCache.getInstance().getState(toggleableItem);
            boolean hasActiveFlags = state == 0 ? toggleableItem.hasActiveFlags() : state == 1;
            if (hasActiveFlags) {
                viewHolder.subInfo.getPaint().setFlags(0);
                viewHolder.checkboxOptimization.setImageResource(R.drawable.app_item_checkbox_selected);
            } else {
                // Disabled apps show struck-through sub info.
                viewHolder.subInfo.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.checkboxOptimization.setImageResource(R.drawable.app_item_checkbox);
            }
        }
        viewHolder.contentView.setBackgroundResource(R.drawable.common_list_item_gray_white_selector);
        return contentView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            if (((AutostartGroup) it.next()).getChildCount() == 0) {
                it.remove();
            }
        }
    }
}
