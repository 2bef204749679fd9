/*
 * Expandable list adapter for the clean ignore list. Each group is a CleanResultBean: its summary
 * supplies the header icon and title, and its children are the ignored entries. Group rows and
 * child rows inflate separate layouts and store an IgnoreItemHolder as a tag keyed by the layout
 * id, so a recycled view of the other kind is inflated again. Each child's remove button deletes
 * the matching row from clean_ignore_table, reports the change to the clean service, then drops
 * the entry from the in-memory lists and redraws. The group list is the base adapter's items and
 * is changed in place.
 */
package app.clean.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.clean.bean.CleanResultBean;
import app.clean.bean.IgnoreAdBean;
import app.clean.bean.IgnoreBean;
import app.clean.bean.IgnoreCacheAppBean;
import app.clean.bean.IgnoreResidueBean;
import app.clean.bean.SubtitleItem;
import c.g.a.g.f.scan.CleanService;
import app.clean.scan.CleanManager;
import app.database.DatabaseException;
import c.g.a.e.database.CleanIgnoreQuery;
import app.storage2.image.ImageLoader;
import app.ui.expandlist.GroupedExpandableAdapter;
import com.pelmezo.cleanmst.R;

import java.util.List;

public class IgnoreListAdapter extends GroupedExpandableAdapter<CleanResultBean> {

    /**
     * View holder used by both row kinds; group rows fill only background, icon and title, so the
     * other fields stay null on a group holder.
     */
    public class IgnoreItemHolder {
        public ImageView icon;
        public ImageView iconSmall;
        public TextView title;
        public TextView subtitle;
        public ImageView removeButton;
        public View background;
    }

    /**
     * Taken from CleanManager.getInstance in the constructor; its cleanConfig supplies app labels
     * and the ignore database used by the remove button.
     */
    public CleanManager cleanManager;

    public IgnoreListAdapter(List<CleanResultBean> itemGroups, Context context) {
        super(itemGroups, context);

        cleanManager = CleanManager.getInstance(context);
    }

    @Override
    public View createGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        IgnoreItemHolder holder = null;
        if (convertView != null) {
            // The tag is keyed by the group layout id, so a recycled child row gives null here and
            // a new group view is inflated.
            holder = (IgnoreItemHolder) convertView.getTag(R.layout.activity_clean_ignore_list_group);
        }
        if (holder == null) {
            holder = new IgnoreItemHolder();

            // attachToRoot is false because the list view attaches the returned row itself; parent
            // only supplies layout params.
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.activity_clean_ignore_list_group, parent, false);

            holder.background = convertView.findViewById(R.id.clean_ignore_list_group_bg);
            holder.icon = (ImageView) convertView.findViewById(R.id.clean_ignore_list_group_icon);
            holder.title = (TextView) convertView.findViewById(R.id.clean_ignore_list_group_title);

            convertView.setTag(R.layout.activity_clean_ignore_list_group, holder);
        }

        CleanResultBean group = items.get(groupPosition);

        // 展开时只圆角顶部
        holder.background.setBackgroundResource(isExpanded ?
                R.drawable.common_list_item_round_rect_top_selector : R.drawable.common_list_item_round_rect_selector);

        holder.icon.setImageResource(group.summary.groupIconRes);
        holder.title.setText(group.summary.title);

        return convertView;
    }

    @Override
    public View createChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        IgnoreItemHolder holder;
        // Same keyed-tag check as group rows, so a recycled group view is never reused as a child
        // row.
        if (convertView != null) {
            holder = (IgnoreItemHolder) convertView.getTag(R.layout.activity_clean_ignore_list_item);
        } else {
            holder = null;
        }
        if (holder == null) {
            holder = new IgnoreItemHolder();

            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.activity_clean_ignore_list_item, parent, false);

            holder.background = convertView.findViewById(R.id.clean_ignore_list_item_bg);
            holder.icon = (ImageView) convertView.findViewById(R.id.clean_ignore_list_item_icon);
            holder.iconSmall = (ImageView) convertView.findViewById(R.id.clean_ignore_list_item_icon_small);
            holder.title = (TextView) convertView.findViewById(R.id.clean_ignore_list_item_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.clean_ignore_list_item_subtitle);
            holder.removeButton = (ImageView) convertView.findViewById(R.id.clean_ignore_list_item_remove);

            convertView.setTag(R.layout.activity_clean_ignore_list_item, holder);
        }

        final CleanResultBean group = items.get(groupPosition);
        final List<IgnoreBean> children = group.children;
        // children is the group's own list; the remove handler below deletes from this same list,
        // so the group and the display share one copy.
        final IgnoreBean bean = children.get(childPosition);

        // 最后一项使用底部圆角背景
        holder.background.setBackgroundResource(childPosition == children.size() - 1 ?
                R.drawable.common_list_item_round_rect_bottom_selector : R.drawable.common_list_item_white_selector);

        // Three display forms: app cache entries show the app label, subtitle entries show a
        // dustbin icon plus the small app icon, and residue and ad entries use the group's summary
        // icon. A bean of any other type leaves the recycled holder's previous content in place.
        if (bean instanceof IgnoreCacheAppBean) {
            IgnoreCacheAppBean appItem = (IgnoreCacheAppBean) bean;

            ((ImageLoader) null).getRequestManager().load(appItem.packageName, holder.icon);
            String label = cleanManager.cleanConfig.appCacheManager.getAppLabel(appItem.packageName);
            // Uses the bean's own title when the lookup is empty or is just the package string
            // itself, for example a label equal to the packageName.
            if (TextUtils.isEmpty(label) || label.equals(appItem.packageName)) {
                holder.title.setText(bean.getTitle());
            } else {
                holder.title.setText(label);
            }
            // Visibility is set on every bind because a holder can be reused across bean types.
            holder.iconSmall.setVisibility(View.GONE);
            holder.subtitle.setVisibility(View.GONE);
        } else if (bean instanceof SubtitleItem) {
            SubtitleItem subtitleItem = (SubtitleItem) bean;
            holder.icon.setImageResource(R.drawable.clean_ignore_dustbin);
            ((ImageLoader) null).getRequestManager().load(subtitleItem.packageName, holder.iconSmall);
            holder.title.setText(subtitleItem.title);
            // 能取到应用名称时用作二级标题
            String label = cleanManager.cleanConfig.appCacheManager.getAppLabel(subtitleItem.packageName);
            if (TextUtils.isEmpty(label) || label.equals(subtitleItem.packageName)) {
                holder.subtitle.setText(subtitleItem.subtitle);
            } else {
                holder.subtitle.setText(label);
            }
            holder.iconSmall.setVisibility(View.VISIBLE);
            holder.subtitle.setVisibility(View.VISIBLE);
        } else if (bean instanceof IgnoreResidueBean || bean instanceof IgnoreAdBean) {
            holder.subtitle.setVisibility(View.GONE);
            holder.icon.setImageResource(group.summary.iconRes);
            holder.title.setText(bean.getTitle());
            holder.iconSmall.setVisibility(View.GONE);
        }

        // A new listener is set on each bind, capturing this row's group, children and bean, and
        // replacing the one from the row's earlier binding.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch deletes by the key that bean type is stored under, then calls
                // onIgnoreListChanged with that bean's type, 2, and the same key text; the
                // long-press handler passes 1 when it adds an entry.
                if (bean instanceof IgnoreCacheAppBean) {
                    IgnoreCacheAppBean appItem = (IgnoreCacheAppBean) bean;
                    CleanService cleanService = cleanManager.cleanConfig;
                    CleanIgnoreQuery ignoreQuery = cleanService.database.ignoreQuery;
                    try {
                        // App cache entries are matched by package name alone in key_1.
                        ignoreQuery.database.deleteRows("clean_ignore_table", "key_1=?", new String[]{appItem.packageName});
                    } catch (DatabaseException e) {
                        // A failed delete is only printed. The notice and the list removal still
                        // run, so the row leaves the screen either way.
                        e.printStackTrace();
                    }
                    cleanService.onIgnoreListChanged(appItem.type, 2, appItem.packageName);
                } else if (bean instanceof SubtitleItem) {
                    SubtitleItem subtitleItem = (SubtitleItem) bean;
                    CleanService cleanService = cleanManager.cleanConfig;
                    CleanIgnoreQuery ignoreQuery = cleanService.database.ignoreQuery;
                    try {
                        // Subtitle entries match on package name and sub key together. The notice
                        // key joins them with '#', so package p and key k give "p#k".
                        ignoreQuery.database.deleteRows("clean_ignore_table", "key_1=? and key_2=?",
                                new String[]{subtitleItem.packageName, subtitleItem.key});
                    } catch (DatabaseException e) {
                        e.printStackTrace();
                    }
                    cleanService.onIgnoreListChanged(subtitleItem.type, 2,
                            subtitleItem.packageName + "#" + subtitleItem.key);
                } else if (bean instanceof IgnoreResidueBean) {
                    IgnoreResidueBean residueItem = (IgnoreResidueBean) bean;
                    CleanService cleanService = cleanManager.cleanConfig;
                    CleanIgnoreQuery ignoreQuery = cleanService.database.ignoreQuery;
                    try {
                        // Residue rows and the notice below both use joinPackageNames().
                        ignoreQuery.database.deleteRows("clean_ignore_table", "key_1=?", new String[]{residueItem.joinPackageNames()});
                    } catch (DatabaseException e) {
                        e.printStackTrace();
                    }
                    cleanService.onIgnoreListChanged(residueItem.type, 2, residueItem.joinPackageNames());
                } else if (bean instanceof IgnoreAdBean) {
                    IgnoreAdBean adItem = (IgnoreAdBean) bean;
                    CleanService cleanService = cleanManager.cleanConfig;
                    CleanIgnoreQuery ignoreQuery = cleanService.database.ignoreQuery;
                    try {
                        // Ad entries are keyed by their path.
                        ignoreQuery.database.deleteRows("clean_ignore_table", "key_1=?", new String[]{adItem.path});
                    } catch (DatabaseException e) {
                        e.printStackTrace();
                    }
                    cleanService.onIgnoreListChanged(adItem.type, 2, adItem.path);
                }
                // 从显示列表中移除
                children.remove(bean);
                // When the last child is removed, its group is removed as well, so no empty header
                // remains.
                if (children.isEmpty()) {
                    items.remove(group);
                }
                // 刷新展示
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

}
