package com.pelmezo.cleanmst.functions.filecategory.deepclean.whatsapp;

import android.content.Intent;

import java.util.List;

import app.clean.category.WhatsAppCategory;
import app.clean.scan.CleanManager;
import app.scan.model.ScanGroupBase;
import app.whatsapp.WhatsappScanTask;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.deep.whatsapp.view.WhatsappBackupActivity;
import com.pelmezo.cleanmst.functions.clean.deep.whatsapp.view.WhatsappFileActivity;
import com.pelmezo.cleanmst.functions.clean.deep.whatsapp.view.WhatsappImgActivity;
import com.pelmezo.cleanmst.functions.clean.deep.whatsapp.view.WhatsappVideoActivity;
import com.pelmezo.cleanmst.functions.filecategory.deepclean.common.CommonDeepCleanActivity;

public class WhatsAppDeepCleanActivity extends CommonDeepCleanActivity {
    public final WhatsAppCategory category = new WhatsAppCategory(2);

    @Override
    public String appPackage() {
        return "com.whatsapp";
    }

    @Override
    public void loadSections(List<ScanGroupBase> sections) {
        WhatsappScanTask.ScanResult result = CleanManager.getInstance(this).getScanState();
        category.scanResult = result;
        sections.add(category.getCacheGroup());
        sections.add(category.getImageGroup());
        sections.add(category.getVideoGroup());
        sections.add(category.getMusicGroup());
        ScanGroupBase documents = new ScanGroupBase(5, R.drawable.deep_clean_title_icon_doc, R.string.common_deep_clean_document);
        documents.totalSize = result.documentsSent.totalSize + result.documentsReceived.totalSize;
        sections.add(documents);
        ScanGroupBase backups = new ScanGroupBase(6, R.drawable.deep_clean_title_icon_other, R.string.common_deep_clean_backup);
        backups.totalSize = result.backups.totalSize;
        sections.add(backups);
    }

    @Override
    public void openSection(int groupId) {
        Intent intent;
        if (groupId == 2) {
            intent = new Intent(this, WhatsappImgActivity.class);
        } else if (groupId == 3) {
            intent = new Intent(this, WhatsappVideoActivity.class);
        } else if (groupId == 4 || groupId == 5) {
            intent = new Intent(this, WhatsappFileActivity.class).putExtra("type", groupId - 4);
        } else if (groupId == 6) {
            intent = new Intent(this, WhatsappBackupActivity.class);
        } else {
            return;
        }
        startActivity(intent);
    }
}
