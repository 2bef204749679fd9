/*
 * Sets the display text and icon from groupType. Type 1 gets the most-disabled title and icon but
 * no subtitle, and type 2 gets the keeping title, subtitle and icon. Any other type keeps an empty
 * title and subtitle and iconRes 0.
 */
package app.manager.preinstall.model;

import android.content.Context;

import com.pelmezo.cleanmst.R;

import app.ui.expandlist.ItemGroup;

import java.util.List;

// Localized recommended-section presentation wrapper.
public class PreinstallSection extends ItemGroup<PreinstallApp> {
    public int groupType;
    public int iconRes = 0;
    public String subtitle = "";
    public String title = "";

    public PreinstallSection(Context context, List<PreinstallApp> items, int groupType) {
        super(items);
        this.groupType = groupType;

        if (groupType != 1) {
            if (groupType != 2) return;
            this.title = context.getString(R.string.disable_group_recommend_keeping_title);
            this.subtitle = context.getString(R.string.disable_group_recommend_keeping_subtitle);
            this.iconRes = R.drawable.preinstall_recommend_keeping_icon;
            return;
        }

        this.title = context.getString(R.string.disable_group_most_disable_title);
        this.iconRes = R.drawable.preinstall_most_disabled_icon;
    }
}
