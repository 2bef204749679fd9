/*
 * Binds a two-section grouped list of preinstalled apps to group rows and child rows, reusing
 * inflated views through holder objects stored as view tags. The constructor keeps the first two
 * sections so that notifyDataSetChanged can drop a section that has no children and later put it
 * back, the recommended one at the front and the other at the end. Each child row shows a rating
 * label and reason text chosen by the app's recommendation level, and a check control chosen by
 * displayMode. In mode 1 a tap toggles selection through the listener, which must be a
 * PreinstallFragment, and checking a level-3 app first asks for confirmation.
 */
package app.manager.list;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.manager.preinstall.PreinstallEnableCallback;
import app.manager.preinstall.PreinstallFragment;
import app.manager.preinstall.model.PreinstallApp;
import app.manager.preinstall.model.PreinstallSection;
import app.dialog.Style2ConfirmDialog;
import app.storage2.image.ImageLoader;
import app.ui.expandlist.GroupedExpandableAdapter;

import com.pelmezo.cleanmst.R;

import java.util.List;

public class PreinstallAdapter extends GroupedExpandableAdapter<PreinstallSection> {

    /**
     * The first section passed to the constructor, kept here even while it is removed from items
     * so it can be reinserted at position 0.
     */
    public PreinstallSection recommendedGroup;
    /**
     * The second section passed to the constructor, re-appended at the end of items once it has
     * children again.
     */
    public PreinstallSection otherGroup;
    public LayoutInflater inflater2;

    // 1: batch check mode, 2: single check mode
    public int displayMode = 1;

    /**
     * The batch check click handler casts this to PreinstallFragment, so any other implementation
     * throws ClassCastException when a row is tapped.
     */
    public PreinstallListener listener;


    /**
     * The list must hold at least two sections, or List.get throws IndexOutOfBoundsException.
     */
    public PreinstallAdapter(List<PreinstallSection> list, Context context) {
        super(list, context);
        recommendedGroup = list.get(0);
        otherGroup = list.get(1);
        inflater2 = LayoutInflater.from(context);
    }

    /**
     * Caches a child row's views so findViewById runs only when a row is first inflated, not each
     * time a view is reused.
     */
    public class ChildViewHolder {
        public ImageView icon;
        public TextView name, runState;
        public TextView rateText;
        public ImageView batchCheck;
        public CheckBox singleCheck;
        public LinearLayout rightContainer;

        private ChildViewHolder() {
        }
    }

    /**
     * Caches a group row's views for the same reason as the child holder.
     */
    public class GroupViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        public ImageView arrow;

        private GroupViewHolder() {
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View createGroupView(int groupPosition, boolean isExpanded,
                                View convertView,
                                ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater2.inflate(R.layout.appmanager_preinstall_disable_group_item, parent, false);
            holder = new GroupViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.preinstall_disable_item_icon);
            holder.title = (TextView) convertView.findViewById(R.id.preinstall_disable_item_group_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.preinstall_disable_item_group_subtitle);
            holder.arrow = (ImageView) convertView.findViewById(R.id.preinstall_disable_item_arrow);
            convertView.setTag(holder);
        }
        // Reads the holder back from the tag on both the new and reused paths; on the new path it
        // is the object set just above.
        holder = (GroupViewHolder) convertView.getTag();
        PreinstallSection group = this.items.get(groupPosition);
        holder.icon.setImageResource(group.iconRes);
        holder.title.setText(group.title);
        // A null or empty subtitle is hidden with GONE so the title takes its space; VISIBLE has
        // to be set again because a reused view may have been hidden.
        if (TextUtils.isEmpty(group.subtitle)) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(group.subtitle);
        }
        // The arrow stays hidden whether or not the group is expanded.
        holder.arrow.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public View createChildView(int groupPosition, int childPosition,
                                boolean isLastChild,
                                View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater2.inflate(
                    R.layout.appmanager_preinstall_listview_item,
                    parent, false);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.preinstall_listview_item_icon);
            holder.name = (TextView) convertView
                    .findViewById(R.id.preinstall_listview_item_name);
            holder.runState = (TextView) convertView
                    .findViewById(R.id.preinstall_listview_item_run_state);
            holder.rateText = (TextView) convertView
                    .findViewById(R.id.preinstall_listview_item_text_rate);
            holder.batchCheck = (ImageView) convertView
                    .findViewById(R.id.preinstall_listview_item_batch_check);
            holder.singleCheck = (CheckBox) convertView
                    .findViewById(R.id.preinstall_listview_item_single_check);
            holder.rightContainer = (LinearLayout) convertView
                    .findViewById(R.id.preinstall_listview_item_right_container);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // When this is null, only the background is set, so the row keeps whatever a reused view
        // last showed.
        final PreinstallApp app = (PreinstallApp) getChild(groupPosition,
                childPosition);

        if (app != null) {
            ImageLoader.getInstance().displayIcon(
                    app.appItem.packageName, holder.icon);
            holder.name.setText(app.appItem.label);
            holder.runState.setVisibility(View.VISIBLE);
            if (app.recommendation != null) {
                RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) holder.rightContainer.getLayoutParams();
                Resources res = context.getResources();

                // Level 1 shows code as a percentage, e.g. code 85 gives "85%"; level 2 shows a
                // fixed not-recommended label. Both put a common_margin left margin on the right
                // container. Level 3 hides the label and zeroes the margin. Any other level leaves
                // the label and margin as the reused view had them.
                switch (app.recommendation.level) {
                    case 1:
                        holder.rateText.setText(app.recommendation.code + "%");
                        holder.rateText.setVisibility(View.VISIBLE);
                        rightParams.setMargins(res.getDimensionPixelSize(R.dimen.common_margin), 0, 0, 0);
                        break;
                    case 2:
                        holder.rateText.setText(context.getString(R.string.disable_app_info_dialog_user_rate_for_norecommend));
                        holder.rateText.setVisibility(View.VISIBLE);
                        rightParams.setMargins(res.getDimensionPixelSize(R.dimen.common_margin), 0, 0, 0);
                        break;
                    case 3:
                        holder.rateText.setVisibility(View.GONE);
                        rightParams.setMargins(0, 0, 0, 0);
                        break;
                    default:
                        break;
                }
                // The margin is changed on the params object, so it is set back on the view to
                // take effect.
                holder.rightContainer.setLayoutParams(rightParams);

                // show the recommendation reason, or a fallback by level
                String reason = app.recommendation.reason;
                // The fallback applies only for levels 1 to 3. For any other level runState stays
                // visible, set above, with whatever text the reused view held.
                if (TextUtils.isEmpty(reason)) {
                    switch (app.recommendation.level) {
                        case 1:

                            holder.runState.setText(context.getString(R.string.disable_app_info_dialog_no_statement_for_recommend));
                            holder.runState.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                        case 3:
                            holder.runState.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }

                } else {
                    holder.runState.setText(reason);
                    holder.runState.setVisibility(View.VISIBLE);
                }
            } else {
                // Without a recommendation both texts are cleared, but visibility is left as is,
                // so a rate label hidden by an earlier level-3 row stays hidden.
                holder.runState.setText("");
                holder.rateText.setText("");
            }

            // A displayMode other than 1 or 2 leaves both check controls as the reused view had
            // them.
            switch (displayMode) {
                case 1:
                    holder.batchCheck.setVisibility(View.VISIBLE);
                    holder.singleCheck.setVisibility(View.GONE);

                    // A new listener is set on every bind and replaces the previous one, so a tap
                    // always acts on the app bound now, captured through the final local.
                    holder.batchCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PreinstallFragment fragment = (PreinstallFragment) listener;
                            // The wanted state is the opposite of the current selection.
                            boolean checked = !app.selected;
                            // checking a level-3 app asks for confirmation first
                            if (checked && app.recommendation != null && app.recommendation.level == 3) {
                                // The fragment's mContext is cast to Activity to build the dialog.
                                Style2ConfirmDialog dialog = new Style2ConfirmDialog((Activity) fragment.mContext, true);
                                dialog.setTitleText(R.string.app_manager_preinstall_disable_caution_dialog_title);
                                int color = fragment.getResources().getColor(R.color.preinstall_disable_text_color_red);
                                dialog.titleView.setTextColor(color);
                                dialog.setMessage1(Html.fromHtml(fragment.getString(R.string.app_manager_preinstall_disable_caution_msg1)));
                                dialog.setMessage2(fragment.getString(R.string.app_manager_preinstall_disable_caution_msg2));
                                dialog.setConfirmText(R.string.common_select);
                                int positiveColor = fragment.getResources().getColor(R.color.preinstall_disable_text_color_red);
                                dialog.confirmView.setTextColor(positiveColor);
                                dialog.setCancelText(R.string.common_cancel);
                                // The choice is handed to the callback set as the dismiss listener
                                // instead of calling setAppSelected here.
                                dialog.dismissListener = new PreinstallEnableCallback(fragment, app, checked);
                                dialog.showDialog();
                            } else {
                                fragment.setAppSelected(app, checked);
                            }
                        }
                    });
                    // The icon reflects app.selected as it was at bind time.
                    if (app.selected) {
                        holder.batchCheck
                                .setImageResource(R.drawable.common_select_all);
                    } else {
                        holder.batchCheck
                                .setImageResource(R.drawable.common_select_empty);
                    }
                    // Attaches the bound app to the check view under a keyed tag.
                    holder.batchCheck.setTag(R.id.checkbox_tag_mixbean, app);
                    break;
                case 2:
                    holder.batchCheck.setVisibility(View.GONE);
                    holder.singleCheck.setVisibility(View.VISIBLE);
                    // Mode 2 reads appItem.checked rather than app.selected, and sets no click
                    // listener here.
                    if (app.appItem.checked) {
                        holder.singleCheck.setChecked(true);
                    } else {
                        holder.singleCheck.setChecked(false);
                    }
                    break;
            }
        }

        // The background is reset on every bind, including rows whose app is null.
        convertView.setBackgroundResource(R.drawable.common_list_item_gray_white_selector);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sections are synced with their child counts before notifying. For example, if the
        // recommended section drops to 0 children it is removed, and when it later has 3 it is
        // reinserted at index 0. The contains check prevents a duplicate entry, and removing an
        // absent section changes nothing.
        if (recommendedGroup.getChildCount() > 0) {
            if (!items.contains(recommendedGroup)) {
                items.add(0, recommendedGroup);
            }
        } else {
            items.remove(recommendedGroup);
        }

        // The other section is appended at the end, so it ends at index 1 when the recommended
        // section is present and at index 0 otherwise.
        if (otherGroup.getChildCount() > 0) {
            if (!items.contains(otherGroup)) {
                items.add(otherGroup);
            }
        } else {
            items.remove(otherGroup);
        }

        // The superclass is notified only after items is adjusted, so the refresh uses the updated
        // section list.
        super.notifyDataSetChanged();
    }

    /**
     * Declares no methods and serves only as the type of listener.
     */
    public interface PreinstallListener {
    }
}
