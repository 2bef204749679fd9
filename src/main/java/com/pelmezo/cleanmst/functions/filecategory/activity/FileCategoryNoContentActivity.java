/*
 * Shows an empty-content screen titled after a file type. createIntent resolves the title string
 * and stores it under the "where" extra, and onCreate reads that extra back into the title bar and
 * sets the empty message.
 */
package com.pelmezo.cleanmst.functions.filecategory.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui.base.BaseActivity;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.functions.clean.file.FileType;

public class FileCategoryNoContentActivity extends BaseActivity implements CommonTitle.OnBackListener {
    
    public CommonTitle titleBar;
    public View contentContainer;
    public Bundle arguments;
    
    /**
     * type must be non-null, since its ordinal is read directly.
     */
    public static Intent createIntent(Context context, FileType type) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        
        String title = null;
        // Title resource chosen by the file type's ordinal
        switch (type.ordinal()) {
        case 4:
            title = CleanApplication.getInstance().getResources().getString(R.string.file_category_image_title);
            break;
        case 2:
            title = CleanApplication.getInstance().getResources().getString(R.string.storage_document);
            break;
        case 1:
            title = CleanApplication.getInstance().getResources().getString(R.string.storage_music);
            break;
        // Any other ordinal leaves title null, so the "where" extra holds null and the title bar
        // receives null.
        default:
            break;
        }
        
        bundle.putString("where", title);
        intent.putExtras(bundle);
        intent.setClass(context, FileCategoryNoContentActivity.class);
        // NEW_TASK lets the intent be started from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_filecategory_no_content);
        // The activity expects the extras built by createIntent; starting it without extras makes
        // the getString call below throw NullPointerException.
        this.arguments = this.getIntent().getExtras();
        this.titleBar = (CommonTitle) this.findViewById(R.id.activity_filecategory_no_content_title);
        this.titleBar.setOnBackListener(this);
        this.titleBar.setBackgroundResource(R.color.common_blue);
        this.titleBar.setTitleName(this.arguments.getString("where"));
        this.contentContainer = this.findViewById(R.id.activity_filecategory_no_content_container);
        // The message view is looked up inside the content container rather than the whole layout.
        TextView emptyTip = (TextView) contentContainer.findViewById(R.id.no_content_textview);
        emptyTip.setText(R.string.common_no_content);
    }

    /**
     * The title bar's back action closes this screen.
     */
    @Override
    public void onBackClicked() {
        this.finish();
    }

}
