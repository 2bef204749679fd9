/*
 * Renders an expandable list of titled groups whose child rows show an app icon and label, looked
 * up by package name through ImageLoader and AppCacheManager. The mode field picks the row data:
 * any non-zero mode shows a running process with its CPU percentage, while mode 0 shows a plain
 * app entry with no description. Child row backgrounds are chosen by position so that each group
 * looks like one rounded card.
 */
package app.cpu.cooling.ui;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.monitor.model.ProcessInfo;
import app.monitor.model.ProcessRowList;
import app.storage2.image.ImageLoader;
import app.ui.expandlist.AppItem;
import app.ui.expandlist.GroupedExpandableAdapter;

import app.util.StringUtils;
import app.cache.scan.AppCacheManager;

import com.pelmezo.cleanmst.R;

import java.util.List;

public class CpuListAdapter  extends GroupedExpandableAdapter<ProcessRowList> {


    /**
     * Caches the three child-row views on the row's tag so that recycled rows skip the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView desc;
    }


    @Override
    public View createChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates the layout and attaches a holder; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.cpu_item_layout, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A non-zero mode reads the child's process; mode 4 uses the abnormal string and the
        // others use the occupy string. Example: cpuPercent 35 is built into "35%", placed in the
        // string and parsed as HTML.
        if(mode != 0)
        {
            ProcessInfo pi = items.get(groupPosition).children.get(childPosition).process;
            ImageLoader.getInstance().display(pi.packageName, holder.icon);
            holder.name.setText(AppCacheManager.instance.getAppLabel(pi.packageName));
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(Html.fromHtml(mode == 4 ?
                    this.context.getString(R.string.cpu_abnormal, StringUtils.appendTo(new StringBuilder(), pi.cpuPercent, "%")) :
                    this.context.getString(R.string.cpu_occupy, StringUtils.appendTo(new StringBuilder(), pi.cpuPercent, "%"))));
        }else{
            // In mode 0 the child's AppItem is read instead, and its prefKey serves as the package
            // name for the icon and label.
            AppItem pi = items.get(groupPosition).children.get(childPosition).value;
            ImageLoader.getInstance().display(pi.prefKey, holder.icon);
            holder.name.setText(AppCacheManager.instance.getAppLabel(pi.prefKey));
            holder.desc.setVisibility(View.GONE);
        }

        // process rows always use the single rounded background
        if (mode != 0 || items.get(groupPosition).getChildCount() == 1) {
            convertView.setBackgroundResource(R.drawable.common_list_item_round_rect_selector);
        } else {
            // Groups with several app rows are split into top, middle and bottom pieces. Example:
            // with 3 children, row 0 gets the top shape, row 1 the plain white one and row 2 the
            // bottom shape.
            convertView.setBackgroundResource(childPosition == 0 ? R.drawable.common_list_item_round_rect_top_selector : childPosition == items.get(groupPosition).getChildCount() - 1 ? R.drawable.common_list_item_round_rect_bottom_selector : R.drawable.common_list_item_white_selector);
        }
        return convertView;
    }

    @Override
    public View createGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group header shows only the group's title, reusing convertView when one is passed
        // in.
        ProcessRowList cu = items.get(groupPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_cpu_groups_list_item_view_level_0, parent, false);
        }
        TextView tvTitle = ((TextView) convertView.findViewById(R.id.boost_group_list_title_tv));

        tvTitle.setText(cu.title);
        return convertView;
    }


    /**
     * Read on every child bind to decide which child field is used and which string formats the
     * description.
     */
    public int mode;



    public CpuListAdapter(List list, Context ctx, int mode) {
        super(list, ctx);
        this.mode = mode;
    }


}
