/*
 * Hosts the video category screens through a VideoCategoryPresenter controller, which handles back
 * presses first. The default back handling runs only when the controller declines the press.
 */
package com.pelmezo.cleanmst.functions.filecategory.video;

import android.os.Bundle;

import app.ui.base.FragmentHostActivity;
import app.ui.fragment.FragmentNavigator;
import app.filecategory.video.VideoCategoryPresenter;

public class FileCategoryVideoActivity extends FragmentHostActivity {
  
  public static final int defaultType = 0;
  
  public void onBackPressed() {
    if (((VideoCategoryPresenter)this.controller).handleBackPress())
      return;
    super.onBackPressed();
  }
  
  @Override
  public FragmentNavigator createController() {
    return new VideoCategoryPresenter(this);
  }
  
  public void onCreate(Bundle savedInstanceState) {
    // The saved bundle is dropped, so the superclass always starts without saved state.
    super.onCreate(null);
  }
}
