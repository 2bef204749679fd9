package com.pelmezo.cleanmst.functions.filecategory.deepclean.twitter;

import android.content.Intent;

import java.util.List;

import app.clean.category.TwitterCategory;
import app.clean.scan.CleanManager;
import app.scan.model.ScanGroupBase;

import com.pelmezo.cleanmst.functions.clean.deep.twitter.TwitterImgActivity;
import com.pelmezo.cleanmst.functions.filecategory.deepclean.common.CommonDeepCleanActivity;

public class TwitterDeepCleanActivity extends CommonDeepCleanActivity {
    public static final int defaultTab = 0;
    public final TwitterCategory category = new TwitterCategory(3);

    @Override
    public String appPackage() {
        return "com.twitter.android";
    }

    @Override
    public void loadSections(List<ScanGroupBase> sections) {
        category.scanResult = CleanManager.getInstance(this).getSystemState();
        sections.add(category.getCacheGroup());
        sections.add(category.getImageGroup());
        sections.add(category.getVideoGroup());
    }

    @Override
    public void openSection(int groupId) {
        // Images and videos are the media types 1 and 2 of TwitterImgActivity; the cache has no page of its own.
        if (groupId > 1) {
            TwitterImgActivity.mediaType = groupId - 1;
            startActivity(new Intent(this, TwitterImgActivity.class));
        }
    }
}
