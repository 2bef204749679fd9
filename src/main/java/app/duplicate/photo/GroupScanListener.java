/*
 * Turns duplicate-photo scan callbacks into updates on the owning DuplicatePhotoFragment, posting
 * each UI change through CleanApplication.handler instead of touching views inside the callback.
 * Each scanned photo posts a progress update to the title scroll view and sets the fragment's
 * pageSource to 1. When the scan finishes, an analytics event carries the pageSource value read at
 * that moment. The fragment then shows its list, hides the scan alert block and loads the photo
 * groups.
 */
package app.duplicate.photo;

import android.view.View;

import app.photo.duplicate.DuplicatePhotoManager;
import app.photo.model.PhotoBean;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

public class GroupScanListener implements DuplicatePhotoManager.DuplicateListener {
    public final DuplicatePhotoFragment owner;

    @Override
    public void onScanFinished() {
        Logger.log("Admin1", "finished!!");
        StatEvent event = new StatEvent();
        event.name = "rep_sca_cli";
        event.value = String.valueOf(owner.pageSource);
        Analytics.report(event);

        CleanApplication.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.listView.setVisibility(View.VISIBLE);
                owner.scanAlertBlock.setVisibility(View.GONE);
                owner.loadPhotoGroups();
            }
        });
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onPhotoScanned(final PhotoBean photo, int total, int progress) {
        // Float division, so a total of zero gives Infinity or NaN rather than throwing; for
        // example progress 25 of total 200 gives 0.125.
        Float progressValue = (float) progress / total;
        Logger.log("Admin1", "path: " + photo.path + " progress: " + progressValue);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                float value = progressValue;
                owner.pageSource = 1;
                owner.titleScrollView.setProgress(value);
                // Shows the fraction as a percentage with one decimal, so 0.125 becomes "12.5"
                // next to the "%" unit.
                owner.titleScrollView.numberTextView.setText(String.format("%.1f", new Object[]{Float.valueOf(value * 100.0F)}));
                owner.titleScrollView.suggestTextView.setText("scanning");
                owner.titleScrollView.unitTextView.setText("%");
            }
        };

        CleanApplication.handler.post(runnable);
    }

    public GroupScanListener(DuplicatePhotoFragment owner) {
        this.owner = owner;
    }
}
