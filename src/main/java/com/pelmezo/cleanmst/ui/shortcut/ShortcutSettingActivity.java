/*
 * Lists the shortcuts a user can add, showing each one's icon, name and whether it already exists.
 * onCreate examines the first three ShortcutType values, leaves out POWER_BOOST and BOOST, and
 * passes the rest to SettingAdapter. The adapter builds a SettingItemHolder for each row. Each
 * holder sends its clicks to a ShortcutCreateClickListener that receives the holder itself. Back
 * in the title bar finishes the activity.
 */
package com.pelmezo.cleanmst.ui.shortcut;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.base.BaseActivity;
import app.boost.BoostManager;
import lib.shared.app.util.list.BaseListAdapter;
import lib.shared.app.util.list.BaseViewHolder;
import app.boost.animation.ShortcutCreateClickListener;
import app.boost.animation.ShortcutType;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class ShortcutSettingActivity extends BaseActivity implements CommonTitle.OnBackListener {

    public ListView settingList;
    public CommonTitle titleBar;
    public SettingAdapter adapter;
    public ArrayList<ShortcutType> settingItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_setting_layout);
        settingList = (ListView) findViewById(R.id.shortcut_setting_list);
        ShortcutType[] shortcutTypes = ShortcutType.values();
        // Only the first three types are examined; if they include both BOOST and POWER_BOOST,
        // exactly one row remains.
        for (int i = 0; i < 3; i++) {
            ShortcutType type = shortcutTypes[i];
            if (type == ShortcutType.POWER_BOOST) {
                // power boost is queried but not listed
                BoostManager.instance.isEnabled();
            } else if (type.equals(ShortcutType.BOOST)) {
                continue;
            } else {
                settingItems.add(type);
            }
        }
        adapter = new SettingAdapter(this, settingItems);
        settingList.setAdapter(adapter);
        titleBar = (CommonTitle) findViewById(R.id.shortcut_setting_title);
        titleBar.setTitleName(R.string.shortcut);
        // The title bar's back button calls onBackClicked, which finishes the activity.
        titleBar.setOnBackListener(this);
    }

    @Override
    public void onBackClicked() {
        finish();
    }


    public class SettingAdapter extends BaseListAdapter<ShortcutType, ShortcutSettingActivity.SettingItemHolder> {

        public SettingAdapter(Context context, List<ShortcutType> data) {
            super(context, data);
        }

        @Override
        public SettingItemHolder createHolder(ViewGroup parent) {
            return new SettingItemHolder(context, R.layout.shortcut_setting_item, parent);
        }
    }

    /**
     * Inflates shortcut_setting_item and keeps its icon, title and arrow views for bind.
     */
    public class SettingItemHolder extends BaseViewHolder<ShortcutType> {

        /**
         * Updated on every bind, so the click listener, which holds this holder, acts on the row's
         * current type after recycling.
         */
        public ShortcutType item;

        public TextView title;

        public ImageView icon;

        public ImageView arrow;

        public SettingItemHolder(Context context, int resId, ViewGroup root) {
            super(context, resId, root);
            icon = (ImageView) itemView.findViewById(R.id.shortcut_setting_item_icon);
            title = (TextView) itemView.findViewById(R.id.shortcut_setting_item_title);
            arrow = (ImageView) itemView.findViewById(R.id.shortcut_setting_item_arrow);
            // One listener is made per holder, not per bind, and it works through the holder
            // rather than a fixed item.
            itemView.setOnClickListener(new ShortcutCreateClickListener(this));
        }

        @Override
        public void bind(ShortcutType item) {
            this.item = item;
            icon.setImageResource(item.iconRes);
            title.setText(item.nameRes);
            // A created shortcut shows the done icon, and any other shows the add icon.
            arrow.setImageResource(item.created ? R.drawable.app_add_done : R.drawable.app_add);
        }

    }


}
