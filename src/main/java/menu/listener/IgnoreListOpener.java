/*
 * Menu action that opens IgnoreListActivity from the settings screen's context and marks the
 * launch with entry source 2. Unlike CleanIgnoreOpener, it sets FLAG_ACTIVITY_NEW_TASK whatever
 * the context type is.
 */
package menu.listener;

import android.content.Context;
import android.content.Intent;

import com.pelmezo.cleanmst.functions.boost.activity.IgnoreListActivity;
import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import com.pelmezo.cleanmst.functions.menu.view.MenuModuleItemView;

public class IgnoreListOpener implements MenuModuleItemView.ActionListener {
    public final SettingActivity activity;

    @Override
    public void onAction() {
        Context context = this.activity.context;
        int i = IgnoreListActivity.NO_EXTRA;
        Intent intent = new Intent(context, IgnoreListActivity.class);
        // setFlags replaces any flags already on the Intent; the extra added next does not affect
        // them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_for_enter_statistics", 2);
        context.startActivity(intent);
    }

    public IgnoreListOpener(SettingActivity activity) {
        this.activity = activity;
    }
}
