/*
 * Handles the answer from the activity's delete confirmation dialog. When the user confirms, it
 * deletes the selected entries from whichever of the activity's two lists is showing, posted or
 * saved, then refreshes that list and tracks an analytics event. The media type comes from the
 * activity class's static mediaType, so the deletion routine, the file helper and the event name
 * all follow that one shared value.
 */
package app.clean.facebook;

import app.dialog.ConfirmDialog;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.util.AppUtils;

import com.pelmezo.cleanmst.functions.clean.deep.facebook.FacebookImgActivity;

public class DeleteConfirmListener implements ConfirmDialog.DismissListener {
    public final FacebookImgActivity activity;

    public DeleteConfirmListener(FacebookImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(boolean confirmed) {
        // Cancelling leaves the files, the lists and the clean button untouched.
        if (!confirmed)
            return;
        if (activity.postedSelected) {
            // For every type except 1, the activity's own deleteSelected runs first on the file
            // list and its groups; type 1 relies only on the AppUtils call below.
            if (FacebookImgActivity.mediaType != 1)
                FacebookImgActivity.deleteSelected(activity,
                        activity.postedFiles, activity.postedGroups, false);
            // Type 2 goes through the video deletion helper, and types 1 and 3 go through the
            // image helper with the flag false or true; any other value deletes nothing here.
            switch (FacebookImgActivity.mediaType) {
                case 1:
                    AppUtils.deleteImageFiles(activity.postedGroups, false);
                    break;
                case 2:
                    AppUtils.deleteSelectedVideos(activity.postedGroups);
                    break;
                case 3:
                    AppUtils.deleteImageFiles(activity.postedGroups, true);
                    break;
            }
            activity.postedAdapter.refresh();
            activity.cleanButton.setEnabled(false);
        } else {
            // Same steps as the posted branch, applied to the saved files, groups and adapter.
            if (FacebookImgActivity.mediaType != 1)
                FacebookImgActivity.deleteSelected(activity,
                        activity.savedFiles, activity.savedGroups, false);
            switch (FacebookImgActivity.mediaType) {
                case 1:
                    AppUtils.deleteImageFiles(activity.savedGroups, false);
                    break;
                case 2:
                    AppUtils.deleteSelectedVideos(activity.savedGroups);
                    break;
                case 3:
                    AppUtils.deleteImageFiles(activity.savedGroups, true);
                    break;
            }
            activity.savedAdapter.refresh();
            activity.cleanButton.setEnabled(false);
        }
        FacebookImgActivity.updateTabTitles(activity);
        StatEvent event = new StatEvent();
        // A mediaType outside 1 to 3 leaves the event name unset, but the event is still tracked.
        switch (FacebookImgActivity.mediaType) {
            case 1:
                event.name = "fbpro_photo_del";
                break;
            case 2:
                event.name = "fbpro_video_mess_del";
                break;
            case 3:
                event.name = "fbpro_photo_mess_del";
                break;
        }
        Analytics.track(event);
    }
}
