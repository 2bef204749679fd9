/*
 * Hosts image category fragments with an ImageCategoryNavigator chosen from the "entry_key" extra.
 * A missing or empty key, or "entry_album_fragment", uses the default navigator, while any other
 * key passes the key and all intent extras to it.
 */
package com.pelmezo.cleanmst.functions.filecategory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.clean.duplicate.ui.ImageCategoryNavigator;
import app.ui.base.FragmentHostActivity;
import app.ui.fragment.FragmentNavigator;

public class FileCategoryImageActivity extends FragmentHostActivity {

    public static final int defaultIndex = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass is given no saved bundle, so it starts fresh even after recreation.
        super.onCreate(null);
    }
    
    @Override
    public FragmentNavigator createController() {
        Intent intent = this.getIntent();
        String entryKey = intent.getStringExtra("entry_key");
        Bundle arguments = intent.getExtras();
        if (TextUtils.isEmpty(entryKey) || "entry_album_fragment".equals(entryKey)) {
            return new ImageCategoryNavigator(this);
        } else {
            return new ImageCategoryNavigator(this, entryKey, arguments);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the navigator first; a true return means it consumed the press.
        if (((ImageCategoryNavigator)controller).handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
