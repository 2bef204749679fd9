/*
 * Drives the main dial card. While the card view is being built, it reads two color pairs, finds
 * its child views, installs a wave background and shows the detect state with the used-storage
 * percentage. updateState switches between a danger look, which shows the junk size with red
 * gradients, and the normal detect look. It also records "2" or "1" in state, which the click
 * event later reports. Clicks are bound to the rly_main_content_button child rather than the whole
 * content view; they log statistics, then either show the model's dialog or open
 * CleanMainActivity.
 */
package app.home.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.startup.util.AutoStartUtil;
import app.ui.wave.CircleWaveDrawable;
import app.stats.Analytics;
import app.storage2.StorageInfo;
import app.storage2.StorageUtil;
import app.storage2.DensityUtils;
import app.util.AppUtils;
import app.stats.event.StatEvent;
import app.stats.event.TimeInfo;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.activity.CleanMainActivity;

/**
 * The type Detect card holder.
 */
public class DetectCardHolder extends CardHolder {

    /**
     * Instantiates a new Detect card holder.
     *
     * @param context the context
     * @param parent  the parent
     */
    public DetectCardHolder(Context context, View parent) {
        super(context, parent);
    }

    @Override
    public CardView createViewHolder(View parent) {
        // initViews runs inside CardView's constructor, during this call, so every view field is
        // set before the holder binds its click listener.
        return new DetectCardView(parent);
    }

    @Override
    public CardClickListener createPresenter() {
        return new CardClickListener() {
            @Override
            public void onCardClick(CardView cardView) {

                TimeInfo time = new TimeInfo();
                time.hour = "c000_ljql_tab_cli";
                time.minute = "1";

                Analytics.sendTimeInfo(time);

                AppUtils.reportCoolerClick(isEditing, "7");
                if (isEditing) {
                    // Needs an Activity context and an assigned model, the same as the clean card.
                    model.show((Activity) context, "fivestar_3", "7");
                } else {
                    gotoDetectTab();
                }
            }
        };
    }

    /**
     * Goto detect tab.
     */
    private void gotoDetectTab() {
        // state is "2" after updateState(true) and "1" otherwise, so the event records whether
        // junk was pending when the card was tapped.
        String state = viewHolder.state;
        String size = String.valueOf(AutoStartUtil.getCurrentCpuTime());
        StatEvent event = new StatEvent();
        event.eventId = "c000_cleantab_maindial";
        if (size != null) {
            event.value = size;
        }
        if (state != null) {
            event.state = state;
        }
        Analytics.sendEvent(event);
        Intent intent = CleanMainActivity.buildIntent(context, 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The value "1" tells this launch apart from the clean card, which sends "2".
        intent.putExtra("new_clean_key", "1");
        context.startActivity(intent);
    }

    public class DetectCardView extends CardView {

        /**
         * The fields below have no initializers because initViews assigns them from the superclass
         * constructor; an initializer would run afterwards and overwrite them.
         */
        public int[] normalColors;

        public int[] dangerColors;

        public View contentLayout;

        public TextView buttonTitleView;

        public TextView titleView;

        public ImageView iconView;

        public View backgroundView;

        /**
         * Instantiates a new Detect card view.
         *
         * @param contentView the content view
         */
        public DetectCardView(View contentView) {
            super(contentView);
        }


        /**
         * Called by initViews and by the non-delete branch of updateState. It needs the views
         * found and normalColors filled first. colors[0] colors the text, and both entries feed
         * the gradients.
         */
        public final void showDetectState() {
            int[] colors = normalColors;
            buttonTitleView.setText(R.string.home_clean_button_detect);
            buttonTitleView.setTextColor(colors[0]);

            // shown value is the used storage percentage
            StorageInfo storageInfo = StorageUtil.getStorageInfo(CleanApplication.getInstance());
            // Example: freeSize 30 and totalSize 120 give 30*100/120 = 25, so 75 is shown. Any
            // fraction is dropped before the subtraction.
            titleView.setText(context.getString(R.string.home_message_clean_storage_percent,
                    100 - (int) (storageInfo.freeSize * 100L / storageInfo.totalSize)));
            titleView.setTextColor(colors[0]);

            iconView.setImageResource(R.drawable.home_clean_normal_icon);

            // The layout's background must be a LayerDrawable whose first layer is a
            // GradientDrawable; any other drawable throws ClassCastException here.
            GradientDrawable shape = (GradientDrawable) ((LayerDrawable) contentLayout.getBackground())
                    .getDrawable(0);

            shape.setColors(colors);

            ((CircleWaveDrawable) backgroundView.getBackground()).setGradientColors(colors);
        }


        @Override
        public void initViews(View contentView) {

            // The colors are read before any view work because showDetectState, called at the end,
            // reads normalColors. Context.getColor(int) requires API 23.
            normalColors = new int[2];
            normalColors[0] = CleanApplication.getAppContext().getColor(R.color.home_clean_dial_color);
            normalColors[1] = CleanApplication.getAppContext().getColor(R.color.home_clean_dial_color_dark);
            dangerColors = new int[2];
            dangerColors[0] = CleanApplication.getAppContext().getColor(R.color.default_red);
            dangerColors[1] = CleanApplication.getAppContext().getColor(R.color.default_dark_red);

            contentLayout = findViewById2(R.id.rly_main_content_button);
            titleView = (TextView) findViewById2(R.id.tv_message_title);
            buttonTitleView = (TextView) findViewById2(R.id.tv_button_title);
            iconView = (ImageView) findViewById2(R.id.iv_button_bottom_icon);
            backgroundView = findViewById2(R.id.view_main_content_bg);
            // This background must be set before showDetectState, which casts it to
            // CircleWaveDrawable.
            backgroundView.setBackground(new CircleWaveDrawable(DensityUtils.dpToPx(50.0F), 127));

            showDetectState();
        }



        @Override
        public void updateState(boolean needDelete) {
            state = needDelete ? "2" : "1";
            if (needDelete) {
                int[] colors = dangerColors;
                buttonTitleView.setText(R.string.home_clean_button_clean);
                buttonTitleView.setTextColor(colors[0]);

                // The shown size comes from the same getCurrentCpuTime value that gotoDetectTab
                // sends as the event value.
                titleView.setText(context.getString(R.string.home_message_clean_junk_files, AutoStartUtil.formatSpeed(AutoStartUtil.getCurrentCpuTime())));
                titleView.setTextColor(colors[0]);

                iconView.setImageResource(R.drawable.home_clean_waring_icon);

                GradientDrawable shape = (GradientDrawable) ((LayerDrawable) contentLayout.getBackground())
                        .getDrawable(0);

                shape.setColors(colors);

                ((CircleWaveDrawable) backgroundView.getBackground()).setGradientColors(colors);
            } else {
                showDetectState();

            }
        }
    }


    /**
     * The CardHolder constructor calls this override only when contentView is non-null. Here only
     * the dial button child gets the click listener, so taps on other parts of the card do not
     * reach the presenter.
     */
    @Override
    public void bindClickListener(final CardView viewHolder, final CardClickListener listener) {
        viewHolder.findViewById2(R.id.rly_main_content_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardClick(viewHolder);
                }
            }
        });
    }
}
