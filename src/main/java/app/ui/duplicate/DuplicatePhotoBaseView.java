/*
 * Base wrapper for a duplicate-photo entry card. The whole content view becomes a button that
 * opens the duplicate photo screen and records an analytics event.
 */
package app.ui.duplicate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.stats.Analytics;
import app.ui.base2.ViewWrapper;
import app.stats.event.StatEvent;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.filecategory.duplicate.DuplicatePhotoActivity;

public abstract class DuplicatePhotoBaseView extends ViewWrapper {
    public Context context;
    public TextView titleView;

    public DuplicatePhotoBaseView(Context context, View v) {
        this.context = context;
        setContentView(v);
        titleView = (TextView) findViewById2(R.id.duplicate_photos_title_text_view);
        ImageView mHeadImg2 = (ImageView) findViewById2(R.id.duplicate_photos_icon_view);
        // openDuplicateListener is set by a field initializer, which runs before this constructor
        // body, so it is already non-null here.
        contentView.setOnClickListener(openDuplicateListener);
    }

    public final View.OnClickListener openDuplicateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, DuplicatePhotoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!Activity.class.isInstance(context)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            StatEvent statEvent = new StatEvent();
            statEvent.eventName = "rep_sca_cli";
            statEvent.value = String.valueOf(2);
            Analytics.track(statEvent);
        }
    };
}
