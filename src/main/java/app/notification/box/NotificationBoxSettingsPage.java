/*
 * Holds the state of the notification box settings screen: the manager, the activity, the switch
 * image, the guide views, the four step views with their saved Y positions, and the title bar. The
 * page's click listeners, animation tasks and animator listener read and change these public
 * fields directly, and the page itself reacts to the title bar's extra and back buttons.
 */
package app.notification.box;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import clean.controller.CleanController;
import clean.view.PanelOwner;
import app.notification.box.view.NotificationBoxAdapter;
import app.storage2.AppUtils;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.activity.MainActivity;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.main.notification.notificationbox.activity.NotificationBoxActivity;

public class NotificationBoxSettingsPage implements PanelOwner, CommonTitle.OnExtraListener {

    public NotificationBoxManager settings;
    public View guideView;
    public View stepOneView;
    public View stepTwoView;
    public View stepThreeView;
    public View stepFourView;
    public View headerView;
    /**
     * Y positions of the four step views, in order from one to four; SavePositionsTask fills them
     * and restoreStepPositions reads them back.
     */
    public float[] savedPositions = new float[4];

    /**
     * Shared by the enable and switch listeners to request notification listener access.
     */
    public final GrantAccessHelper navigator = new GrantAccessHelper();

    public Activity activity;
    public NotificationBoxAdapter settingsData;
    public ListView listView;
    public ImageView switchImage;
    public CleanController presenter;
    public ViewStub guideStub;
    public CommonTitle toolbarTitle;

    // 记录从哪个页面进入项目页面
    public int fromPage;

    /**
     * Delegates to the activity, so the activity field must be set before this is called.
     */
    public final View findViewById3(int id) {
        return activity.findViewById(id);
    }

    /**
     * Opens NotificationBoxActivity only when the box setting is on and notification listener
     * access is granted; otherwise it shows a short toast.
     */
    @Override
    public void onExtraClick() {
        boolean isEnabled = NotificationBoxManager.getInstance(presenter.context).isEnabled()
                && AppUtils.isNotificationListenerEnabled();
        if (isEnabled) {
            Context context = presenter.context;
            Intent intent = new Intent(context, NotificationBoxActivity.class);
            intent.putExtra("extra_for_enter_statistics", 1);
            // Starting an activity from a context that is not an Activity requires NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            // Casts presenter.owner to this page type to reach its activity for the toast.
            Activity ownerActivity = ((NotificationBoxSettingsPage) presenter.owner).activity;
            Toast.makeText(ownerActivity, ownerActivity.getString(R.string.notification_box_settings_notice), Toast.LENGTH_SHORT).show();
        }
    }

    public final void refreshSwitchIcon() {
        if (settings.isEnabled()) {
            switchImage.setImageResource(R.drawable.open_setting_setting);
        } else {
            switchImage.setImageResource(R.drawable.close_setting_setting);
        }
    }

    public final CommonTitle.OnBackListener titleListener = new CommonTitle.OnBackListener() {
        @Override
        public void onBackClicked() {
            finishPage();
        }
    };

    /**
     * A fromPage value of 5 launches MainActivity with NEW_TASK before this activity finishes; any
     * other value just finishes it.
     */
    public final void finishPage() {
        if(fromPage == 5) {
            Intent intent = MainActivity.createIntent(activity);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /**
     * The extra button's enabled state, layout visibility and click listener are changed together,
     * so a hidden button has no listener attached.
     */
    public void setExtraButtonVisible(boolean isVisible) {
        toolbarTitle.setExtraBtnEnabled(isVisible);
        if (isVisible) {
            toolbarTitle.setExtraLayoutVisibility(View.VISIBLE);
            toolbarTitle.setOnExtraListener(this);
        } else {
            toolbarTitle.setExtraLayoutVisibility(View.GONE);
            toolbarTitle.setOnExtraListener(null);
        }
    }

    /**
     * Puts each step view back at its saved Y and full alpha but leaves it INVISIBLE, which keeps
     * its layout space, so the entrance animation can run again from the same starting layout.
     */
    public static void restoreStepPositions(NotificationBoxSettingsPage page) {
        page.stepOneView.setY(page.savedPositions[0]);
        page.stepOneView.setAlpha(1.0f);
        page.stepOneView.setVisibility(View.INVISIBLE);

        page.stepTwoView.setY(page.savedPositions[1]);
        page.stepTwoView.setAlpha(1.0f);
        page.stepTwoView.setVisibility(View.INVISIBLE);

        page.stepThreeView.setY(page.savedPositions[2]);
        page.stepThreeView.setAlpha(1.0f);
        page.stepThreeView.setVisibility(View.INVISIBLE);

        page.stepFourView.setY(page.savedPositions[3]);
        page.stepFourView.setAlpha(1.0f);
        page.stepFourView.setVisibility(View.INVISIBLE);
    }
}
