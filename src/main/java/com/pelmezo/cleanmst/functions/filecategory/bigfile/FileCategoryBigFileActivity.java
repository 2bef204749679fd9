package com.pelmezo.cleanmst.functions.filecategory.bigfile;

import app.clean.bigfile.BigFilePresenter;
import app.ui.base.FragmentHostActivity;

public class FileCategoryBigFileActivity extends FragmentHostActivity<BigFilePresenter> {

    @Override
    public void onBackPressed() {
        if (!controller.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public BigFilePresenter createController() {
        return new BigFilePresenter(this);
    }
}
