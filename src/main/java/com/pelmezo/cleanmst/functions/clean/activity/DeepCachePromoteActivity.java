/*
 * Shows a promotion for WhatsApp deep cleaning over a translucent window, with the WhatsApp icon
 * and the size from the current scan state. Opening it records the show time and reports
 * "wa_guide_win". OK opens WhatsAppDeepCleanActivity and cancel just closes the page, and both
 * save the checkbox choice first. Closing goes through onBackPressed, which fades the cover out
 * and hands the end of the fade to FinishOnAnimationEnd.
 */
package com.pelmezo.cleanmst.functions.clean.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics2.AppPrefs;
import app.config.AppConfig;
import app.clean.scan.CleanManager;
import app.whatsapp.WhatsappScanTask;
import app.clean.list.FinishOnAnimationEnd;
import app.stats.Analytics;
import app.storage2.AppUtils;
import app.storage2.StorageUtil;
import app.storage2.flags.FeatureFlags;
import app.util.StringUtils;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.filecategory.deepclean.whatsapp.WhatsAppDeepCleanActivity;

public class DeepCachePromoteActivity extends Activity implements View.OnClickListener{

    public View coverView;
    public ImageView iconView;
    public TextView sizeText;
    public CheckBox promptCheckBox;
    public TextView dismissTipView;
    public TextView cancelButton;
    public TextView okButton;

    public AppPrefs promoteConfig;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status and navigation bars are requested only where the flag says they are
        // supported.
        if (FeatureFlags.translucentStatusSupported) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_deep_cache_promote);

        promoteConfig = AppConfig.instance.appPrefs;

        coverView = findViewById(R.id.deep_cache_promote_cover_bg);

        iconView = (ImageView) findViewById(R.id.deep_cache_promote_icon);
        sizeText = (TextView) findViewById(R.id.deep_cache_promote_size);

        promptCheckBox = (CheckBox) findViewById(R.id.deep_cache_promote_checkbox);
        dismissTipView = (TextView) findViewById(R.id.deep_cache_promote_dismiss_tips);
        cancelButton = (TextView) findViewById(R.id.deep_cache_promote_btn_cancel);
        okButton = (TextView) findViewById(R.id.deep_cache_promote_btn_ok);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The checkbox starts unchecked each time the page is created.
        promptCheckBox.setChecked(false);
        dismissTipView.setOnClickListener(this);

        iconView.setImageDrawable(AppUtils.getAppIcon(this, "com.whatsapp"));

        // The text is the prefix plus the formatted total, and the span below colours from
        // prefix.length() to the end, so only the size part is green.
        WhatsappScanTask.ScanResult result = CleanManager.getInstance(this).getScanState();
        String prefix = getString(R.string.uninstall_dialog_message_2);
        String sizeStr = StringUtils.builderOf(prefix)
                .append(StorageUtil.formatSizeDecimal(result.totalSize).format())
                .toString();
        SpannableString stylizedText = new SpannableString(sizeStr);
        // Highlight the size part that follows the message prefix
        stylizedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_green_normal)),
                prefix.length(),
                stylizedText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sizeText.setText(stylizedText);

        // Stored as epoch milliseconds under "key_deep_cache_last_promote_show_time".
        AppConfig.instance.preferenceCache.putLong("key_deep_cache_last_promote_show_time", System.currentTimeMillis());

        Analytics.reportEvent("wa_guide_win");
    }

    /**
     * Back does not finish at once: the cover fades from opaque to clear over 150 ms and holds
     * that end state, then FinishOnAnimationEnd gets the end callback; if coverView is null,
     * nothing happens.
     */
    @Override public void onBackPressed() {
        if (coverView != null) {
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(150L);
            anim.setFillAfter(true);
            anim.setAnimationListener(new FinishOnAnimationEnd(this));
            coverView.startAnimation(anim);
        }
    }

    @Override public void onClick(View v) {
        if (v.equals(okButton)) {
            // Saves the inverse of the checkbox; for example, a checked box gives
            // setPromptHidden(false).
            promoteConfig.setPromptHidden(!promptCheckBox.isChecked());
            Intent intent = new Intent(this, WhatsAppDeepCleanActivity.class);
            // Starts the target in a new task; this page then closes through onBackPressed below.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            Analytics.reportEvent("wa_guide_enter");
        } else if (v.equals(cancelButton)) {
            promoteConfig.setPromptHidden(!promptCheckBox.isChecked());
        } else {
            // Tapping the tip text toggles the checkbox and keeps the page open; any other view
            // returns the same way without a toggle.
            if (v.equals(dismissTipView)) {
                promptCheckBox.setChecked(!promptCheckBox.isChecked());
            }
            return;
        }

        // Reached only from OK and cancel.
        onBackPressed();
    }
}
