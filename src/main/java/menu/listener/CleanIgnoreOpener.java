/*
 * Menu action that opens CleanIgnoreActivity from the settings screen's context and marks the
 * launch with a fixed entry-source value. It adds the new-task flag only when needed, so the flag
 * set depends on what kind of context the SettingActivity holds.
 */
package menu.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelmezo.cleanmst.functions.clean.activity.CleanIgnoreActivity;
import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import com.pelmezo.cleanmst.functions.menu.view.MenuModuleItemView;

public class CleanIgnoreOpener implements MenuModuleItemView.ActionListener {
    public final SettingActivity activity;

    @Override
    public void onAction() {
        Context context = this.activity.context;
        int i = CleanIgnoreActivity.defaultEnterSource;
        Intent intent = new Intent(context, CleanIgnoreActivity.class);
        // Entry source 2 is written for every launch from this menu item, under the extra key also
        // used by IgnoreListOpener.
        intent.putExtra("extra_for_enter_statistics", 2);
        // FLAG_ACTIVITY_NEW_TASK is added only for a context that is not an Activity,
        // where starting an activity requires it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public CleanIgnoreOpener(SettingActivity activity) {
        this.activity = activity;
    }
}
