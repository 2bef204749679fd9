/*
 * Menu action that opens NotificationSettingActivity and logs the click. Unlike the other openers,
 * it builds the Intent with setClass and starts it through the SettingActivity itself, using that
 * activity's context field only to name the target class.
 */
package menu.listener;

import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;

import app.stats.Analytics;

import com.pelmezo.cleanmst.functions.menu.activity.NotificationSettingActivity;
import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import com.pelmezo.cleanmst.functions.menu.view.MenuModuleItemView;

public class NotificationSettingsOpener implements MenuModuleItemView.ActionListener {
    public final SettingActivity activity;

    @Override
    public void onAction() {
        SettingActivity activity = this.activity;
        Context context = activity.context;
        SparseIntArray sparseIntArray = NotificationSettingActivity.MEMORY_LEVELS;
        Intent intent = new Intent();
        intent.setClass(context, NotificationSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // The event is sent after startActivity returns, so a launch that throws sends no event.
        Analytics.trackEvent("notice_set_cli");
    }

    public NotificationSettingsOpener(SettingActivity activity) {
        this.activity = activity;
    }
}
