/*
 * Handles the close of a confirm dialog for TwitterImgActivity. When the user confirms and the
 * activity is editable, it deletes selected media according to the static mediaType, refreshes the
 * fragment and disables the clean button. It then updates the title count and tracks a statistics
 * event.
 */
package app.clean.twitter;

import app.dialog.ConfirmDialog;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.util.AppUtils;

import com.pelmezo.cleanmst.functions.clean.deep.twitter.TwitterImgActivity;

public class TwitterImgCallback implements ConfirmDialog.DismissListener {

    public final TwitterImgActivity activity;

    public TwitterImgCallback(TwitterImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(boolean ok) {
        // A declined dialog changes nothing and sends no event.
        if (!ok) {
            return;
        }
        // When not editable, only the title count and statistics event below run.
        if (this.activity.editable) {
            // Type 1 uses only deleteImageFiles, type 2 runs deleteSelectedFiles and then
            // deleteSelectedVideos, and any other type runs only deleteSelectedFiles.
            if (TwitterImgActivity.mediaType != 1) {
                TwitterImgActivity.deleteSelectedFiles(
                        this.activity,
                        this.activity.allFiles,
                        this.activity.mediaGroups,
                        false);
            }
            int type = TwitterImgActivity.mediaType;
            if (type != 1) {
                if (type == 2) {
                    AppUtils.deleteSelectedVideos(this.activity.mediaGroups);
                    StatEvent cleanEvent = new StatEvent();
                    cleanEvent.name = "c000_twi_vid_clean";
                    Analytics.track(cleanEvent);
                }
            } else {
                AppUtils.deleteImageFiles(this.activity.mediaGroups, false);
                StatEvent cleanEvent = new StatEvent();
                cleanEvent.name = "c000_twi_pic_clean";
                Analytics.track(cleanEvent);
            }
            this.activity.mediaFragment.refresh();
            this.activity.cleanButton.setEnabled(false);
        }

        TwitterImgActivity.updateTitleCount(this.activity);

        StatEvent statEvent = new StatEvent();
        int type2 = TwitterImgActivity.mediaType;
        // The event name is set here only for types 1 and 2.
        if (type2 != 1) {
            if (type2 == 2) {
                statEvent.name = "fbpro_video_mess_del";
            }
        } else {
            statEvent.name = "fbpro_photo_del";
        }
        Analytics.track(statEvent);
    }
}
