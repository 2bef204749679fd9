/*
 * Asks the user to enable the boost accessibility service, using a dialog inflated from a
 * ViewStub. onCreate maps the "extra_from" extra to a source id, builds the dialog and sets up an
 * AppListLoader. Each list it delivers is copied into selectedItems and posted on the app event
 * bus as an ItemBuffer. Confirming stores a settings version for the source and opens the
 * accessibility settings. If those settings open, it also shows a guide window and turns on
 * BoostAccessibilityService.globalActionEnabled. Cancelling, tapping the background or pressing
 * back finishes the activity, and reportChoice logs the answer for each source.
 */
package com.pelmezo.cleanmst.ui.shortcut;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import app.util.AppUtils;
import app.event.bus.EventRegistry;
import app.event.bus.MainThreadEventListener;
import app.ads.events.load.ItemBuffer;
import app.util2.LayoutAutoSizer;
import app.util2.LayoutCallback;
import app.ui.expandlist.RunningAppInfo;
import app.ui.base.BaseActivity;
import app.boost.AppListLoader;
import memory.boost.accessibility.AccessibilityGuideFloatWindow;
import memory.boost.accessibility.BoostAccessibilityService;
import memory.boost.accessibility.SettingsFragmentValidator;
import app.model.flags.BooleanValue;
import app.stats.Analytics;
import app.ui.base2.ViewWrapper;
import app.stats.event.StatEvent;
import app.cpu.temp.CpuTempUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShortcutPowerBoostActivity extends BaseActivity {

    /**
     * Marks that no source matched the extra.
     */
    public static final int NONE = 0;

    /**
     * Set when the user confirms, and checked then cleared in onResume when the user comes back
     * from settings.
     */
    public boolean needsRefresh = false;

    public PowerBoostDialog dialog;

    /**
     * The matched source id. It stays 0 when there is no intent, so no source-specific branch
     * runs.
     */
    public int from;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 1.
            int from = intent.getIntExtra("extra_from", 1);
            // find the entry whose id matches the extra
            int[] values = CpuTempUtils.com$thunder$cleanmst$ui$shortcut$ShortcutPowerBoostActivity$From$s$values();
            int index = 0;
            int id;
            while (true) {
                // Only the first two From values are checked. An entry equal to NONE
                // (0) also counts as no match.
                if (index >= 2) {
                    id = ShortcutPowerBoostActivity.NONE;
                    break;
                }
                id = values[index];
                if (CpuTempUtils.sourceValue(id) == from) {
                    break;
                }
                index++;
            }
            if (id == ShortcutPowerBoostActivity.NONE) {
                // An unknown source aborts onCreate with this exception.
                throw new IllegalArgumentException("wrong id");
            }
            this.from = id;
        }
        setContentView(R.layout.act_shortcut_power_boost);
        // The stub must be found before PowerBoostDialog is built, because its constructor
        // inflates this stub.
        accessibilityDialogStub = (ViewStub) findViewById(R.id.shortcut_power_boost_enable_accessibility_dialog_view_stub);
        scanner = new AppListLoader(this);
        scanner.listener = scanListener;
        // A BooleanValue event delivered on the main thread finishes the activity; onDestroy
        // unregisters it.
        subscriptions.registerAll(finishListener);

        if (from == 1) {
            StatEvent event = new StatEvent();
            event.eventName = "str_acc_cli";
            Analytics.logEvent(event);
        }
        Objects.requireNonNull(SettingsFragmentValidator.instance);
        // A ViewStub can be inflated only once, so the dialog is built at most once.
        if (dialog == null) {
            dialog = new PowerBoostDialog();
        }
        dialog.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes any guide window left from opening settings once the user is back.
        AccessibilityGuideFloatWindow.dismissGuide(false);
        if (needsRefresh) {
            Objects.requireNonNull(SettingsFragmentValidator.instance);
        }
        needsRefresh = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The global action flag is reset on every start, and again in finish, so it stays on only
        // while the user is away in settings.
        BoostAccessibilityService.globalActionEnabled = false;
    }

    @Override
    public void finish() {
        BoostAccessibilityService.globalActionEnabled = false;
        super.finish();
    }

    /**
     * Wraps the inflated dialog. The yes button, the cancel button and the dialog background all
     * route to onClick.
     */
    public class PowerBoostDialog extends ViewWrapper implements View.OnClickListener {
        public View cancelButton;
        public View yesButton;

        public View bannerLayout;
        public LayoutAutoSizer bannerPresenter;

        public PowerBoostDialog() {
            setContentView(accessibilityDialogStub.inflate());

            cancelButton = findViewById(R.id.power_boost_shortcut_dialog_cancel_btn);
            yesButton = findViewById(R.id.power_boost_shortcut_dialog_yes_btn);
            bannerLayout = findViewById(R.id.power_boost_shortcut_dialog_banner_layout);

            yesButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            // A click on the dialog background, outside its buttons, is handled the same as
            // cancel.
            contentView.setOnClickListener(this);

            bannerPresenter = new LayoutAutoSizer(bannerLayout, new LayoutCallback() {
            });
            // The sizer follows the banner through a global layout listener, so it runs after each
            // layout pass.
            bannerLayout.getViewTreeObserver().addOnGlobalLayoutListener(bannerPresenter.layoutListener);
        }

        @Override
        public void onClick(View v) {
            if (v.equals(yesButton)) {
                // Source 1 stores version 3 and source 2 stores version 4; any other id leaves the
                // value unchanged.
                switch (from) {
                    case 1:
                        SettingsFragmentValidator.settingsVersion = 3;
                        break;
                    case 2:
                        SettingsFragmentValidator.settingsVersion = 4;
                        break;
                }
                needsRefresh = true;
                AppUtils.isSpecialModel(ShortcutPowerBoostActivity.this);
                // The guide window and the global action flag are used only if the settings screen
                // opened.
                if (AppUtils.openAccessibilitySettings(ShortcutPowerBoostActivity.this)) {
                    AccessibilityGuideFloatWindow.show(getApplicationContext());
                    BoostAccessibilityService.globalActionEnabled = true;
                }
                // The confirm choice is logged even when the settings screen could not open.
                reportChoice(true);
            } else if (v.equals(cancelButton) || v.equals(contentView)) {
                finish();
                reportChoice(false);
            }
        }
    }

    /**
     * Logs channel "1" when the user confirms and "2" when they decline. The event name depends on
     * the source, and any other source logs nothing.
     */
    public final void reportChoice(boolean clicked) {
        if (from == 1) {
            StatEvent event = new StatEvent();
            event.eventName = "str_acc_bom";
            event.channel = String.valueOf(clicked ? 1 : 2);
            Analytics.logEvent(event);
        }
        if (from == 2) {
            StatEvent event = new StatEvent();
            event.eventName = "start_speed_win";
            event.channel = String.valueOf(clicked ? 1 : 2);
            Analytics.logEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        // When the dialog is showing, back hides it, finishes and counts as a decline; otherwise
        // default back handling runs.
        boolean dialogVisible = false;
        if (dialog != null && dialog.contentView.getVisibility() == View.VISIBLE) {
            dialogVisible = true;
        }
        if (dialogVisible) {
            if (dialog != null) {
                dialog.setVisibility(View.GONE);
            }
            finish();
            reportChoice(false);
            return;
        } else {
            super.onBackPressed();
        }
    }

    public AppListLoader scanner;
    public ViewStub accessibilityDialogStub;
    /**
     * The same list is cleared and refilled on each load, and that same object goes into every
     * ItemBuffer.
     */
    public final List<RunningAppInfo> selectedItems = new ArrayList<>();

    public final AppListLoader.ListCallback scanListener = new AppListLoader.ListCallback() {
        @Override
        public void onAppsLoaded(List<RunningAppInfo> all, List<RunningAppInfo> selected) {
            if (isFinishing()) {
                // Results that arrive while finishing are dropped and not posted.
                return;
            }
            selectedItems.clear();
            selectedItems.addAll(selected);
            ItemBuffer event = new ItemBuffer(selectedItems);
            CleanApplication.eventBus.post(event);
        }
    };

    public final EventRegistry subscriptions = new EventRegistry();

    public final MainThreadEventListener<BooleanValue> finishListener =
            new MainThreadEventListener<BooleanValue>() {
                @Override
                public void onEventMainThread(BooleanValue event) {
                    finish();
                }
            };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps finishListener from firing on a destroyed activity.
        subscriptions.unregisterAll();
    }
}
