/*
 * Shows an about screen with the installed app's version name and the device's brand and model,
 * and closes when the title bar's back control is pressed.
 */
package com.pelmezo.cleanmst.functions.menu.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import app.ui.base.BaseActivity;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

/**
 * "About" panel.
 */
public class AboutActivity extends BaseActivity implements CommonTitle.OnBackListener {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting_about);

    TextView versionView = (TextView) findViewById(R.id.versionName_setting_about);

    // The version comes from the package manager's record for this app's own package. If that
    // lookup throws, the stack trace is printed and the field shows an empty string, so the screen
    // still opens.
    Context applicationContext = getApplicationContext();
    PackageManager packageManager = applicationContext.getPackageManager();
    String versionName;
    try {
      versionName = packageManager.getPackageInfo(applicationContext.getPackageName(), 0).versionName;
    } catch (Exception e) {
      e.printStackTrace();
      versionName = "";
    }
    versionView.setText(versionName);

    CommonTitle commonTitle = (CommonTitle) findViewById(R.id.title_setting_about);
    commonTitle.setTitleName(R.string.title_about_setting);
    commonTitle.setOnBackListener(this);

    TextView deviceInfoView = (TextView) findViewById(R.id.setting_about_device_info);

    // The brand is upper-cased and joined to the model with four spaces, so brand "abc" and model
    // "Z9" display as "ABC    Z9".
    deviceInfoView.setText(
        Build.BRAND.toUpperCase() + "    " + Build.MODEL);
  }

  @Override
  public void onBackClicked() {
    finish();
  }
}
