/*
 * Binds PreinstallApp entries to list rows whose layout is set by three public fields read on
 * every getView: displayMode picks the status column, showSize toggles the size column, and
 * showCheckbox chooses between a tappable tick and a plain CheckBox. Rows are recycled through an
 * AppViewHolder kept as the view's tag. Tick taps go through CheckClickListener to checkListener,
 * which must be an AppListFragment. Backgrounds are picked from the row's position so the rows
 * join into one rounded block.
 */
package app.manager.list;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.clean.main.appmanage.AppActionCallback;
import app.manager.preinstall.AppListFragment;
import app.manager.preinstall.model.PreinstallApp;
import app.storage2.StorageUtil;
import app.storage2.image.ImageLoader;
import app.storage2.size.FormattedSize;
import app.ui.fragment.ContentFragment;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.appmanager.view.BatteryBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppListAdapter extends BaseAdapter {
    public LayoutInflater inflater;

    public List<PreinstallApp> apps;

    public Context context;
    /**
     * Cast to AppListFragment by CheckClickListener when a tick is tapped.
     */
    public AppActionCallback checkListener;

    /**
     * 0 hides the status line and bar, 1 shows a running label, 2 the last update date, 3 a
     * battery bar; other values leave those views as the recycled row had them.
     */
    public int displayMode = 0;

    /**
     * When true the size and unit columns show entry.score() formatted; when false both are
     * hidden.
     */
    public boolean showSize = false;
    /**
     * When true a tappable tick driven by entry.selected is shown; when false a CheckBox driven by
     * appItem.checked is shown instead.
     */
    public boolean showCheckbox = false;

    public AppListAdapter(ContentFragment fragment, Context context,
                          List<PreinstallApp> apps) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        this.apps = apps;
    }

    /**
     * checkListener must be set and must be an AppListFragment before a tick is clicked. The
     * cast fails for any other AppActionCallback.
     */
    public class CheckClickListener implements View.OnClickListener {
        public int mode;
        public int position;
        public PreinstallApp item;

        public CheckClickListener(int mode, int position, PreinstallApp item) {
            super();
            this.mode = mode;
            this.position = position;
            this.item = item;
        }

        /**
         * The adapter does not change entry.selected here; the tick image only changes when
         * getView runs again for this row.
         */
        @Override
        public void onClick(View view) {
            ((AppListFragment) checkListener).onItemCheck(mode, position, item);
        }
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public Object getItem(int position) {
        return this.apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        View view;
        // rootView is filled only when a row is inflated, and the background step at the end of
        // getView relies on it through the recycled holder.
        if (convertView == null) {
            holder = new AppViewHolder();
            view = inflater.inflate(R.layout.appmanager_listview_item, null);
            holder.rootView = view;
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.statusText = (TextView) view.findViewById(R.id.running_or_stop);
            holder.space = (TextView) view.findViewById(R.id.space);
            holder.unit = (TextView) view.findViewById(R.id.unit);
            holder.checkTick = (ImageView) view.findViewById(R.id.check_tick);
            holder.checkBox = (CheckBox) view.findViewById(R.id.check_horizontal);
            holder.batteryBar = (BatteryBar)view.findViewById(R.id.battery);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AppViewHolder) view.getTag();
        }

        PreinstallApp entry = this.apps.get(position);
        ImageLoader.getInstance().loadImage(entry.appItem.path, holder.icon);
        holder.name.setText(entry.appItem.label);

        if (displayMode == 1) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.batteryBar.setVisibility(View.GONE);
            // A running app gets a green label; otherwise the text is emptied and hidden so a
            // recycled row does not keep the old label or colour.
            if (entry.appItem.running) {
                holder.statusText.setText(context.getString(R.string.app_manager_running));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.common_dialog_green));
                holder.statusText.setVisibility(View.VISIBLE);
            } else {
                holder.statusText.setText("");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.text_other_color));
                holder.statusText.setVisibility(View.GONE);
            }
        }else if (displayMode == 0) {
            holder.statusText.setVisibility(View.GONE);
            holder.batteryBar.setVisibility(View.GONE);
        } else if(displayMode == 2) {
            // Last used date in the system date format, falling back to yyyy-MM-dd
            String pattern = Settings.System.getString(context.getContentResolver(), "date_format");
            SimpleDateFormat format;
            if (!TextUtils.isEmpty(pattern)) {
                // SimpleDateFormat throws IllegalArgumentException on a malformed pattern, which
                // falls back to the same yyyy-MM-dd format used when the setting is empty.
                try {
                    format = new SimpleDateFormat(pattern, Locale.getDefault());
                } catch (Exception e) {
                    format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                }
            } else {
                format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            }
            // lastUpdateTime is taken as epoch milliseconds. For example, 86400000 is one day after
            // the epoch.
            String result = format.format(new Date(entry.appItem.lastUpdateTime));
            holder.statusText.setText(result);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.text_other_color));
            holder.statusText.setVisibility(View.VISIBLE);
            holder.batteryBar.setVisibility(View.GONE);
        } else if(displayMode == 3) {
            holder.batteryBar.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);

            // stats must be non-null and roundPercent(2) above zero; zero, for example, hides the
            // bar the lines above just made visible.
            if(entry.stats != null && entry.stats.roundPercent(2) > 0) {
                holder.batteryBar.setBattery(entry.stats.roundPercent(2));
            } else {
                holder.batteryBar.setVisibility(View.GONE);
            }
        }

        if (showSize) {
            holder.space.setVisibility(View.VISIBLE);
            holder.unit.setVisibility(View.VISIBLE);
            // The size column shows entry.score(), split into a number and a unit for two
            // TextViews.
            FormattedSize formattedSize = StorageUtil.formatSizeDecimal(entry.score());
            holder.space.setText(String.valueOf(formattedSize.value));
            holder.unit.setText(String.valueOf(formattedSize.unit));
        }else{
            holder.space.setVisibility(View.GONE);
            holder.unit.setVisibility(View.GONE);
        }

        if (showCheckbox) {
            holder.checkTick.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            // A fresh listener per bind, always with mode 0, passes this row's position and entry
            // to onItemCheck.
            holder.checkTick.setOnClickListener(new CheckClickListener(0,
                    position, entry));

            if (entry.selected) {
                holder.checkTick.setImageResource(R.drawable.common_select_all);
            } else {
                holder.checkTick.setImageResource(R.drawable.common_select_empty);
            }

            // The entry is stored on the tick under this key so it can be read back from the view
            // with getTag and the same key.
            holder.checkTick.setTag(R.id.checkbox_tag_mixbean, entry);
        }else{
            holder.checkTick.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);

            // The CheckBox follows appItem.checked, not entry.selected, which drives the tick in
            // the other branch.
            if (entry.appItem.checked) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        // A lone row is rounded on all sides; otherwise the first row is rounded on top (plain
        // white in mode 3), the last on the bottom and the rest white. With three rows: 0 top, 1
        // white, 2 bottom.
        if (getCount() == 1) {
            holder.rootView.setBackgroundResource(R.drawable.common_list_item_round_rect_selector);
        }else if (position == 0) {
            if(displayMode == 3){
                holder.rootView.setBackgroundResource(R.drawable.common_list_item_white_selector);
            }else{
                holder.rootView.setBackgroundResource(R.drawable.common_list_item_round_rect_top_selector);
            }
        }else if (position == getCount() - 1) {
            holder.rootView.setBackgroundResource(R.drawable.common_list_item_round_rect_bottom_selector);
        }else{
            holder.rootView.setBackgroundResource(R.drawable.common_list_item_white_selector);
        }

        return view;
    }
}
