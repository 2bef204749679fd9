/*
 * Shows the home clean tab: the last clean time, the total cleaned size, and two cards, the clean
 * button and the detect dial. initViews builds both card holders and registers a listener, so each
 * CleanEvent reapplies the shared CleanModel to them. refreshCleanInfo reads the time and total
 * from preferences. It then tells every card whether a finished scan left junk. onCreate must run
 * before refreshCardHolders because it creates the model.
 */
package app.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.clean.ratedialog.CleanEvent;
import app.ui.ratedialog.CleanModel;
import app.clean.scan.ScanManager;
import cleanup.scan.events.CleanTaskState;
import cleanup.scan.events.CpuStats;
import app.startup.util.AutoStartUtil;
import app.config.AppConfig;
import app.event.bus.MainThreadEventListener;
import app.home.card.CardHolder;
import app.home.card.CardUpdater;
import app.home.card.CleanCardHolder;
import app.home.card.DetectCardHolder;
import app.storage2.log.Logger;
import shared.text.ResStrings;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.ZoomFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The type Clean fragment.
 */
public class CleanFragment extends BaseFragment {

    public static final int DEFAULT_INDEX = 0;
    public TextView totalText;
    public TextView timeText;

    public CleanCardHolder cleanCardHolder;
    public DetectCardHolder detectCardHolder;
    public CleanModel model;

    /**
     * Two holders are added in initViews. refreshCleanInfo treats each one as a CardUpdater.
     */
    public List<CardHolder> cardHolders = new ArrayList<CardHolder>(5);

    public MainThreadEventListener<CleanEvent> scanListener = new MainThreadEventListener<CleanEvent>() {
        @Override
        public void onEventMainThread(CleanEvent event) {
            refreshCardHolders();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.home_clean_fgm;
    }



    @Override
    public void initViews() {
        totalText = findView(R.id.tv_message_clean_total);
        timeText = findView(R.id.tv_message_clean_time);

        ZoomFrameLayout layout = findView(R.id.zfl_home_action_layout);

        // The Activity becomes the card context; the cards cast it to Activity when they show the
        // model's dialog.
        cleanCardHolder = new CleanCardHolder(getActivity(), layout);

        cardHolders.add(cleanCardHolder);

        FrameLayout cardLayout = findView(R.id.rly_main_content_layout);

        detectCardHolder = new DetectCardHolder(getActivity(), cardLayout);

        cardHolders.add(detectCardHolder);

        // Registered here and unregistered in onDestroy; every CleanEvent re-runs refreshCardHolders.
        CleanApplication.eventBus.register(scanListener);
    }

    /**
     * Refresh card holders.
     */
    public final void refreshCardHolders() {

        // Throws NullPointerException if model is unset. model is created in onCreate, so this must run
        // after onCreate.
        Objects.requireNonNull(model);
        CleanModel cleanModel = model;

        // Both cards get the same model and isEditing set to false, so their clicks take the
        // navigation branch rather than the dialog branch.
        cleanCardHolder.model = cleanModel;
        cleanCardHolder.isEditing = false;
        detectCardHolder.model = cleanModel;
        detectCardHolder.isEditing = false;
    }

    /**
     * 刷新清理信息,显示上次清理的时间和清理的累计垃圾大小
     */
    public final void refreshCleanInfo() {

        Logger.debug("NewHome_CleanFragment", "显示Fragment页面");

        Context context = getContext();
        // 清理时间
        if (context != null) {
            Logger.debug("NewHome_CleanFragment", "更新上次清理时间");

            // A stored 0 means no clean was recorded and leads to the null-time message.
            long cleanTime = AppConfig.instance.preferenceCache.getLong("key_clean_delete_time", 0L);
            // This local variable shadows the timeText field, which is reached below as
            // this.timeText.
            String timeText = null;
            if (cleanTime != 0) {
                // Example: 150000 ms is at least 60000 and under 3600000, so the minute branch
                // shows 150000/60000 = 2. Integer division drops the remainder. The thresholds are
                // one second, minute, hour, day and week in milliseconds.
                long elapsed = System.currentTimeMillis() - cleanTime;
                if (elapsed < 1000L) {
                    timeText = "1s";
                } else if (elapsed < 60000L) {
                    timeText = String.format(ResStrings.appendRes(R.string.app_lock_setting_brief_eixt_seconds,
                            ResStrings.start("%d")), Integer.valueOf((int) (elapsed / 1000L)));
                } else if (elapsed < 3600000L) {
                    timeText = String.format(ResStrings.appendRes(R.string.power_saving_time_unit_minute,
                            ResStrings.start("%d")), Integer.valueOf((int) (elapsed / 60000L)));
                } else if (elapsed < 86400000L) {
                    timeText = String.format(ResStrings.appendRes(R.string.power_saving_time_unit_hour,
                            ResStrings.start("%d")), Integer.valueOf((int) (elapsed / 3600000L)));
                } else if (elapsed < 604800000L) {
                    timeText = String.format(ResStrings.appendRes(R.string.common_days, ResStrings.start("%d")),
                            Integer.valueOf((int) (elapsed / 86400000L)));
                } else {
                    timeText = String.format(ResStrings.appendRes(R.string.common_week, ResStrings.start("%d")),
                            Integer.valueOf((int) (elapsed / 604800000L)));
                }
            }
            String message = null;
            if (timeText != null) {
                message = context.getString(R.string.home_message_clean_time, timeText);
            } else {
                message = context.getString(R.string.home_message_clean_time_null);
            }

            this.timeText.setText(message);
            this.timeText.setVisibility(View.VISIBLE);
        }

        // 累计清理
        if (this.timeText != null
                && !TextUtils.isEmpty(this.timeText.getText())) {

            // This block is reached only when the time view already shows text.
            Logger.debug("NewHome_CleanFragment", "更新累计清理垃圾大小");

            long totalKb = AppConfig.instance.preferenceCache.getLong("key_clean_delete_total", 0L);
            // Example: a stored 2048 becomes 2097152 before formatting.
            totalKb = totalKb * 1024;
            String sizeText = null;
            // A zero total leaves the message null, so totalText keeps its previous text and
            // visibility.
            if (totalKb != 0) {
                sizeText = AutoStartUtil.formatSpeed(totalKb);
            }
            String message = null;
            if (sizeText != null) {
                message = context.getString(R.string.home_message_clean_total, sizeText);
            }
            if (message != null) {
                totalText.setText(message);
                totalText.setVisibility(View.VISIBLE);
            }
        }

        // This is true only when the scan manager's state equals SCAN_FINISH and the total size is
        // nonzero; each card then switches to its delete look.
        boolean needDelete = ScanManager.getInstance().state.equals(CleanTaskState.SCAN_FINISH) && CpuStats.getTotalSize(true) != 0;

        Logger.debug("NewHome_CleanFragment", "更新扫描状态：是否扫描完成但为删除：" + needDelete);
        for (CardUpdater cardUpdater : cardHolders) {
            cardUpdater.updateState(needDelete);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that initViews registered.
        CleanApplication.eventBus.unregister(scanListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshCardHolders runs on every call; refreshCleanInfo runs only when isVisible() is true.
        if (isVisible()) {
            refreshCleanInfo();
        }
        refreshCardHolders();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Refreshes whenever the pager marks this page as visible, regardless of onResume.
            refreshCleanInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initViews and onResume run, which refreshCardHolders depends on.
        model = new CleanModel();
    }
}
