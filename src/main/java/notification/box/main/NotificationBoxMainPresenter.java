/*
 * Sets up the notification box activity with a NotificationBoxMainFragment through
 * AppUtils.setupFragmentActivity. navigateTo has an empty body, so navigation requests sent to
 * this navigator have no effect.
 */
package notification.box.main;

import android.os.Bundle;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.util.AppUtils;

import com.pelmezo.cleanmst.main.notification.notificationbox.activity.NotificationBoxActivity;

public class NotificationBoxMainPresenter extends FragmentNavigator {

    public NotificationBoxMainPresenter(NotificationBoxActivity activity) {
        super(activity);
        AppUtils.setupFragmentActivity(this, activity, new NotificationBoxMainFragment(), null);
    }

    @Override
    public void navigateTo(ContentFragment fragment, Class<? extends ContentFragment> target, Bundle data) {

    }
}
