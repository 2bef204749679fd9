package com.pelmezo.cleanmst.functions.filecategory.deepclean.facebook;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import app.clean.category.FacebookCategory;
import app.clean.scan.CleanManager;
import app.scan.model.ScanGroupBase;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.deep.facebook.FacebookImgActivity;
import com.pelmezo.cleanmst.functions.filecategory.deepclean.common.CommonDeepCleanActivity;

public class FacebookDeepCleanActivity extends CommonDeepCleanActivity {
    public final FacebookCategory category = new FacebookCategory(1);

    public static Intent createIntent(Context context) {
        return new Intent(context, FacebookDeepCleanActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public String appPackage() {
        return category.getPackageName();
    }

    @Override
    public void loadSections(List<ScanGroupBase> sections) {
        category.scanResult = CleanManager.getInstance(this).getJunkState();
        sections.add(category.getCacheGroup());
        sections.add(category.getImageGroup());
        sections.add(category.getVideoGroup());
        ScanGroupBase chatFiles = new ScanGroupBase(4, R.drawable.deep_clean_title_icon_image, R.string.common_deep_clean_image);
        chatFiles.totalSize = category.scanResult.chatFiles.totalSize;
        sections.add(chatFiles);
    }

    @Override
    public void openSection(int groupId) {
        // Sections 2 to 4 are the media types 1 to 3 of FacebookImgActivity; the cache has no page of its own.
        if (groupId > 1) {
            FacebookImgActivity.start(this, groupId - 1);
        }
    }
}
