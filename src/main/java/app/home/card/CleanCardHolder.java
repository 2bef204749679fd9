/*
 * Builds the home screen's clean-button card through the CardHolder constructor, which creates the
 * view, then the click presenter, then binds the click. A click first sends timing and click
 * statistics. If isEditing is set, it then shows the model's dialog on the host Activity;
 * otherwise it logs a StatEvent and opens CleanMainActivity. updateState switches the bottom
 * button between its clean look and its default look.
 */
package app.home.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import app.startup.util.AutoStartUtil;
import app.stats.Analytics;
import app.util.AppUtils;
import app.stats.event.StatEvent;
import app.stats.event.TimeInfo;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.activity.CleanMainActivity;

/**
 * The type Clean card holder.
 */
public class CleanCardHolder extends CardHolder {

    /**
     * Instantiates a new Clean card holder.
     *
     * @param context the context
     * @param parent  the parent
     */
    public CleanCardHolder(Context context, View parent) {
        super(context, parent);
    }

    @Override
    public CardView createViewHolder(View parent) {
        // The parent view becomes the card's content view, so initViews looks up the button inside
        // the parent itself.
        return new CleanCardView(parent);
    }

    @Override
    public CardClickListener createPresenter() {
        return new CardClickListener() {

            @Override
            public void onCardClick(CardView cardView) {

                TimeInfo time = new TimeInfo();
                time.hour = "c000_ljql_tab_cli";
                time.minute = "2";

                Analytics.sendTimeInfo(time);
                AppUtils.reportCoolerClick(isEditing, "8");
                if (isEditing) {
                    // This branch needs context to be an Activity and model to be assigned before
                    // the click. CardHolder replaces a null context with the application context,
                    // which is not an Activity.
                    model.show((Activity) context, "fivestar_3", "8");
                } else {
                    gotoCleanTab();
                }
            }
        };
    }

    /**
     * Goto clean tab.
     */
    private void gotoCleanTab() {
        // CleanCardView.updateState never writes state, so the event carries whatever state
        // CardView holds, initially "1".
        String state = viewHolder.state;
        String size = String.valueOf(AutoStartUtil.getCurrentCpuTime());
        StatEvent event = new StatEvent();
        event.eventId = "c000_cleantab_cleancli";
        if (size != null) {
            event.value = size;
        }
        if (state != null) {
            event.state = state;
        }
        Analytics.sendEvent(event);
        Intent intent = CleanMainActivity.buildIntent(context, 1);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing CleanMainActivity in the task and finishes
        // the activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The detect card sends "1" under the same key. Apart from the event id, this value is the
        // only difference between the two cards' launch intents.
        intent.putExtra("new_clean_key", "2");
        context.startActivity(intent);
    }


    public class CleanCardView extends CardView {

        public Button bottomButton;

        public CleanCardView(View contentView) {
            super(contentView);
        }

        @Override
        public void initViews(View content) {
            // updateState uses this button without a check, so the parent layout must contain
            // btn_detect_bottom.
            bottomButton = (Button) content.findViewById(R.id.btn_detect_bottom);
        }

        @Override
        public void updateState(boolean needDelete) {
            // needDelete is true when a scan has finished and left junk. The button then shows the
            // clean text on a red background; otherwise it shows the default text and background.
            bottomButton.setText(needDelete ? CleanApplication.getAppContext().getString(R.string.home_clean_button_clean)
                    : CleanApplication.getAppContext().getString(R.string.home_bottom_button));
            bottomButton.setBackgroundResource(needDelete ? R.drawable.home_red_button : R.drawable.home_clean_button);
        }

    }
}
