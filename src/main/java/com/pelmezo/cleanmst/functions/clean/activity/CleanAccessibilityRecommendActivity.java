/*
 * Offers a choice between the accessibility-based power clean (checkbox checked) and the normal
 * clean (unchecked), swapping the icon, title and notice as the box changes. Confirming while
 * checked sets static accessibility settings, shows the guide float window and opens the system
 * accessibility settings, leaving this screen open for onResume to close. Confirming while
 * unchecked posts a CacheScanStateC event and finishes. Both confirm paths report
 * select_clean_cli.
 */
package com.pelmezo.cleanmst.functions.clean.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import memory.boost.accessibility.AccessibilityGuideFloatWindow;
import memory.boost.accessibility.BoostAccessibilityService;
import memory.boost.accessibility.SettingsFragmentValidator;
import app.clearing.cache.ClearingCacheManager;
import cleanup.scan.events.CacheScanStateC;
import app.stats.Analytics;
import app.storage2.flags.FeatureFlags;
import app.util.AppUtils;
import app.stats.event.StatEvent;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

public class CleanAccessibilityRecommendActivity extends Activity implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    public View confirmButton;
    public CheckBox checkBox;
    public ImageView modeIcon;
    public TextView modeTitle;
    public TextView modeNotice;
    public TextView checkNotice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar is requested only when FeatureFlags reports support for it.
        if (FeatureFlags.translucentStatusSupported) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.clean_accessibility_layout);
        this.confirmButton = findViewById(R.id.clean_accessibility_btn);
        this.checkBox = (CheckBox) findViewById(R.id.clean_accessibility_dialog_check_checkbox);
        this.modeIcon = (ImageView) findViewById(R.id.clean_accessibility_dialog_mode_icon);
        this.modeTitle = (TextView) findViewById(R.id.clean_accessibility_dialog_mode_title);
        this.modeNotice = (TextView) findViewById(R.id.clean_accessibility_dialog_mode_notice);
        this.checkNotice = (TextView) findViewById(R.id.clean_accessibility_dialog_check_notice);

        this.confirmButton.setOnClickListener(this);
        this.checkBox.setOnCheckedChangeListener(this);
        // Set after the listener so the power texts are filled in if the layout starts unchecked.
        // If the box is already checked, setChecked fires no callback.
        this.checkBox.setChecked(true);
        Analytics.reportEvent("select_clean_show");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from system settings. It hides the guide
        // window shown in onClick, and once the accessibility service has started it returns 643 and
        // closes.
        AccessibilityGuideFloatWindow.dismissGuide(true);
        if (ClearingCacheManager.getInstance().enabled) {
            setResult(643);
	     finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(this.confirmButton)) {
            if (this.checkBox.isChecked()) {
                SettingsFragmentValidator.settingsVersion = 5;
                AccessibilityGuideFloatWindow.show(getApplicationContext());
                BoostAccessibilityService.globalActionEnabled = true;
                // The activity does not finish here. It stays beneath system settings so onResume
                // can close it once the cache manager reports enabled.
                AppUtils.openAccessibilitySettings(this);
            } else {
                CacheScanStateC event = new CacheScanStateC();
                CleanApplication.eventBus.post(event);
                // finish() does not stop this method, so the stat event below is still reported.
                // No result is set, so the caller gets RESULT_CANCELED.
                finish();
            }
            StatEvent event2 = new StatEvent("select_clean_cli");
            // "2" means the power mode was chosen and "1" the normal mode.
            event2.value = this.checkBox.isChecked() ? "2" : "1";
            Analytics.report(event2);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (isChecked) {
            this.modeIcon.setImageResource(R.drawable.clean_accessibility_power_icon);
            this.modeTitle.setText(R.string.clean_access_recommend_power_title);
            // Only the power notice goes through Html.fromHtml, so only that string's markup is
            // rendered.
            this.modeNotice.setText(Html.fromHtml(getString(R.string.clean_access_recommend_power_notice)));
        } else {
            this.modeIcon.setImageResource(R.drawable.clean_accessibility_normal_icon);
            this.modeTitle.setText(R.string.clean_access_recommend_normal_title);
            this.modeNotice.setText(R.string.clean_access_recommend_normal_notice);
        }
        // The check notice gets the same text in both states.
        this.checkNotice.setText(R.string.clean_access_recommend_check_tip);
    }

}
