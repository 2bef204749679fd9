/*
 * List adapter for apps not yet on the ignore list, where each row offers an add button. The
 * caller fills apps; a click adds the row's package to the shared IgnoreListManager, drops the
 * row, refreshes the list and posts a true-flagged event on the application event bus.
 * appNameComparator is provided for sorting apps by label.
 */
package app.ignorelist;

import android.content.Context;
import android.text.TextUtils;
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
import java.util.Comparator;

public class CandidateAppsAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * These are the rows shown by the list; the caller fills and orders it, and clicks remove
     * entries from it.
     */
    public ArrayList<AppCacheEntry> apps = new ArrayList<>();

    public IgnoreListManager ignoreListManager;

    public CandidateAppsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // This is the shared manager from AppConfig, so additions made here are seen by every
        // other user of that instance.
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
        // Ids are positions, so they shift whenever a row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CandidateAppViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ignore_list_app_item, parent, false);
            viewHolder = new CandidateAppViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CandidateAppViewHolder) convertView.getTag();
        }

        // The background is set on every bind because recycled rows keep their previous one; with
        // three rows, position 0 gets the top rounded selector, 1 the plain white one and 2 the
        // bottom one, while a lone row gets the fully rounded one.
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

        // A new listener is attached on each bind and captures this row's entry, so a recycled
        // view acts on the app it currently shows.
        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String packageName = entry.packageName;

                Arrays.asList(packageName);
                Analytics analytics = Analytics.instance;

                ignoreListManager.addPackage(packageName);
                // Removes the first element equal to entry; notifyDataSetChanged then rebinds the
                // remaining rows with fresh positions and backgrounds.
                apps.remove(entry);
                notifyDataSetChanged();
                // The flag is true for an addition, and the payload is this click listener.
                CleanApplication.eventBus.post(new FlagWithPayload(true, this));
            }
        });
        return convertView;
    }

    public static class CandidateAppViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView caption;
        public ImageView actionButton;
        /**
         * 行背景
         */
        public View itemBackground;

        public CandidateAppViewHolder(View convertView) {
            itemBackground = convertView
                    .findViewById(R.id.boost_ignore_list_item_bg);
            icon = (ImageView) convertView.findViewById(R.id.app_icon);
            name = (TextView) convertView.findViewById(R.id.app_name);
            caption = (TextView) convertView.findViewById(R.id.app_caption);
            // For every candidate row the caption is hidden and the action icon is fixed to the
            // add image.
            caption.setVisibility(View.GONE);
            actionButton = (ImageView) convertView.findViewById(R.id.app_action_button);
            actionButton.setImageResource(R.drawable.app_add);
        }
    }

    /**
     * Sorts ascending by label, treating null or empty labels as empty strings so they come first;
     * the comparison is case-sensitive String order.
     */
    public Comparator<AppCacheEntry> appNameComparator = new Comparator<AppCacheEntry>() {
        @Override
        public int compare(AppCacheEntry lhs, AppCacheEntry rhs) {
            String rn = TextUtils.isEmpty(lhs.label) ? "" : lhs.label;
            String ln = TextUtils.isEmpty(rhs.label) ? "" : rhs.label;
            return rn.compareTo(ln);
        }
    };

}
