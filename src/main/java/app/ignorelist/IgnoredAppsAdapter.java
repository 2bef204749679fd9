/*
 * List adapter for apps already on the ignore list, where each row offers a remove button. A click
 * removes the package from the shared IgnoreListManager, drops the row, refreshes the list and
 * posts a false-flagged event on the application event bus. An optional emptyTip text view
 * switches between two messages whenever the data set changes.
 */
package app.ignorelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppConfig;
import app.storage2.image.ImageLoader;

import app.ads.events.load.FlagWithPayload;
import app.cache.model.AppCacheEntry;
import app.stats.Analytics;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

import java.util.ArrayList;
import java.util.Arrays;

public class IgnoredAppsAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<AppCacheEntry> apps = new ArrayList<>();
    /**
     * The caller sets this; if it is left null, notifyDataSetChanged only refreshes the list.
     */
    public TextView emptyTip;
    public IgnoreListManager ignoreListManager;

    public IgnoredAppsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        ignoreListManager = AppConfig.instance.ignoreListManager;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IgnoredAppViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ignore_list_app_item, parent, false);
            viewHolder = new IgnoredAppViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (IgnoredAppViewHolder) convertView.getTag();
        }

        // The background is reset on each bind because views are recycled: a lone row gets the
        // fully rounded selector, otherwise the first row gets the top selector, the last gets the
        // bottom one and middle rows the plain white one, so with two rows there is no middle row.
        int totalCount = apps.size();
        if (totalCount == 1) {
            viewHolder.itemBackground.setBackgroundResource(R.drawable.common_list_item_round_rect_selector);
        } else {
            if (position == 0) {
                viewHolder.itemBackground.setBackgroundResource(R.drawable.common_list_item_round_rect_top_selector);
            } else if (position == totalCount - 1) {
                viewHolder.itemBackground.setBackgroundResource(R.drawable.common_list_item_round_rect_bottom_selector);
            } else {
                viewHolder.itemBackground.setBackgroundResource(R.drawable.common_list_item_white_selector);
            }
        }

        final AppCacheEntry entry = apps.get(position);

        viewHolder.name.setText(entry.label);
        ImageLoader.getInstance().loadIcon(entry.packageName, viewHolder.icon);

        // The listener captures this row's entry, so a recycled view removes the app it currently
        // shows.
        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String packageName = entry.packageName;

                Arrays.asList(packageName);
                Analytics analytics = Analytics.instance;

                // This deletes the table row synchronously on the click's thread while holding the
                // database lock.
                ignoreListManager.removePackage(packageName);
                apps.remove(entry);
                notifyDataSetChanged();

                // The flag is false for a removal, and the payload is this click listener.
                CleanApplication.eventBus.post(new FlagWithPayload(false, this));
            }
        });
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (emptyTip != null) {
            // With no rows left the tip shows tip_ignore_list_appadd, otherwise
            // tip_ignore_list_appunchecked; removing the last row therefore switches it.
            if (isEmpty()) {
                emptyTip.setText(R.string.tip_ignore_list_appadd);
            } else {
                emptyTip.setText(R.string.tip_ignore_list_appunchecked);
            }
        }
    }

    public static class IgnoredAppViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView caption;
        public ImageView actionButton;
        /**
         * 行背景
         */
        public View itemBackground;

        public IgnoredAppViewHolder(View convertView) {
            itemBackground = convertView
                    .findViewById(R.id.boost_ignore_list_item_bg);
            icon = (ImageView) convertView.findViewById(R.id.app_icon);
            name = (TextView) convertView.findViewById(R.id.app_name);
            caption = (TextView) convertView.findViewById(R.id.app_caption);
            caption.setVisibility(View.GONE);
            // Unlike the candidate adapter, the action icon is not set here, so it stays as the
            // layout inflates it.
            actionButton = (ImageView) convertView.findViewById(R.id.app_action_button);
        }
    }

}
