/*
 * Shows a confirmation dialog for deleting the leftover files of one or more items, and deletes
 * them when the user confirms. onCreate reads the launch intent and resolves item keys through
 * DataStore into m_DeleteItems. It then passes a title, a total size and the merged file-type set
 * to showInfo, which fills the message, the type list and the preview gallery. The confirm button
 * starts DeleteFilesTask, which deletes every stored path under every storage root off the main
 * thread and then shows the size held in m_SizeFormat in a toast. A missing intent, an unknown
 * type or no resolvable item closes the activity before anything is shown.
 */
package com.pelmezo.cleanmst.functions.clean.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.data.DataStore;
import app.clean.view.GalleryAdapter;
import app.cache.model.CleanItem2;
import app.category.FileCategoryManager;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import app.cache.FileUtils;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.file.FileType;
import com.pelmezo.cleanmst.functions.clean.view.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class UninstallActivity extends Activity implements View.OnClickListener {

    public HorizontalListView galleryView;
    public TextView messageView;
    public TextView typesView;
    public View confirmButton;
    public View cancelButton;

    /**
     * Items chosen for deletion, filled in onCreate; showInfo previews them in the gallery and
     * DeleteFilesTask walks them in the background.
     */
    public HashSet<CleanItem2> m_DeleteItems = new HashSet();
    /**
     * Formatted total size, used in the message and as the prefix of the completion toast;
     * showInfo leaves it empty when the size is 0.
     */
    public String m_SizeFormat = "";
    /**
     * Set after the first handled click, so a second tap on either button cannot start another
     * delete task.
     */
    public boolean m_handleClick = false;

    /**
     * Builds both message lines and the gallery. The type line lists video first, then image, then
     * every other type in the set's iteration order, joined by " , "; for {IMAGE, VIDEO, X} it
     * reads video , image , X's label. An empty set hides the line, though its text is still set.
     */
    public final void showInfo(String appName, long size, HashSet<FileType> types) {
        if (size != 0) m_SizeFormat = StorageUtil.formatSizeDecimal(size).getText();
        String content = String.format(this.getString(R.string.uninstall_dialog_message_1), appName, m_SizeFormat);
        messageView.setText(Html.fromHtml(content));

        typesView.setVisibility(types.isEmpty() ? View.GONE : View.VISIBLE);
        FileType image = FileType.IMAGE;
        FileType video = FileType.VIDEO;

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        if (types.contains(video)) {
            sb.append(this.getString(R.string.filetype_video));
            first = false;
        }
        if (types.contains(image)) {
            if (!first) sb.append(" , ");
            sb.append(this.getString(R.string.filetype_image));
            first = false;
        }

        // Video and image were already placed first, so they are skipped here to avoid listing
        // them twice.
        Iterator<FileType> typeIterator = types.iterator();
        while (typeIterator.hasNext()) {
            FileType ft = typeIterator.next();
            if (ft.equals(video) || ft.equals(image)) continue;

            if (!first) {
                sb.append(" , ");
            }

            sb.append(this.getString(ft.labelRes));
            first = false;
        }

        typesView.setText(this.getString(R.string.uninstall_dialog_message_2) + " " + sb.toString());

        boolean hasFile = false;
        Iterator<CleanItem2> itemIterator = this.m_DeleteItems.iterator();
        while (itemIterator.hasNext()) {
            CleanItem2 item = itemIterator.next();
            // An item counts as having content if it has any file or folder; the loop stops at the
            // first such item, and the gallery is shown only in that case.
            hasFile |= !item.files.isEmpty() | !item.folders.isEmpty();
            if (hasFile) break;
        }
        if (hasFile) {
            galleryView.setVisibility(View.VISIBLE);
            galleryView.setAdapter(new GalleryAdapter(this, new ArrayList<CleanItem2>(m_DeleteItems)));
        } else {
            this.galleryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.uninstall_dialog);
        WindowManager.LayoutParams lps = this.getWindow().getAttributes();
        // The window spans the full screen width.
        lps.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(lps);
        messageView = findViewById(R.id.uninstall_dialog_message1);
        typesView = findViewById(R.id.uninstall_dialog_message2);
        galleryView = findViewById(R.id.uninstall_dialog_gallery);

        this.confirmButton = this.findViewById(R.id.uninstall_dialog_confirm);
        this.cancelButton = this.findViewById(R.id.uninstall_dialog_cancel);
        this.confirmButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        Intent intent = this.getIntent();
        if (intent == null) {
            this.finish();
        } else {
            // Type 0 carries one DataStore key in "single" and type 1 a key list in "mult";
            // anything else, including the -1 default, finishes.
            int type = intent.getIntExtra("type", -1);
            switch (type) {
                case 0: {
                    String intentKey = intent.getStringExtra("single");
                    CleanItem2 item = (CleanItem2) DataStore.get(intentKey);
                    // A key that no longer resolves in DataStore closes the dialog.
                    if (item == null) {
                        this.finish();
                    } else {
                        m_DeleteItems.add(item);
                        this.showInfo(item.title, item.size, item.fileTypes);
                    }
                    break;
                }
                case 1: {
                    List<String> list = intent.getStringArrayListExtra("mult");
                    StringBuilder nameSb = new StringBuilder();
                    HashSet<FileType> types = new HashSet<>();
                    boolean first = true;
                    long totalSize = 0;

                    // Keys that do not resolve are skipped. With two resolved items titled A and B
                    // of 100 and 200 bytes, the name is "A,B", the size is 300 and the types are
                    // the union of both sets.
                    Iterator<String> keyIterator = list.iterator();
                    while (keyIterator.hasNext()) {
                        String intentKey = keyIterator.next();
                        CleanItem2 item = (CleanItem2) DataStore.get(intentKey);
                        if (item == null) continue;
                        m_DeleteItems.add(item);
                        totalSize += item.size;
                        types.addAll(item.fileTypes);
                        if (!first) {
                            nameSb.append(",");
                        }
                        nameSb.append(item.title);
                        first = false;
                    }

                    // first is still true only when no key resolved, so there is nothing to
                    // delete.
                    if (first) {
                        this.finish();
                    } else {
                        this.showInfo(nameSb.toString(), totalSize, types);
                    }
                    break;
                }

                default: {
                    this.finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (m_handleClick) {
            return;
        }

        if (v.equals(this.confirmButton)) {
            //deleteIt
            Analytics.logEvent("unin_dia_clean");
            // The task keeps running after finish(); its toast uses the application context rather
            // than this closing activity.
            new DeleteFilesTask().execute();
            finish();
        } else if (v.equals(this.cancelButton)) {
            //cancel
            this.finish();
        }

        m_handleClick = true;
    }

    //删除文件
    public class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
        //后台处理
        @Override
        public Void doInBackground(Void... params) {
            // Each stored path is relative and is tried under every storage root: two roots and
            // three paths give six deletePath calls.
            for (CleanItem2 item : m_DeleteItems) {
                for (String path : item.paths) {
                    for (String storePath : FileCategoryManager.instance.storagePaths) {
                        String fullPath = new StringBuilder(storePath).append(File.separator).append(path).toString();
                        FileUtils.deletePath(fullPath);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            String sMsg = getResources().getString(R.string.uninstall_clean_tips);
            Toast.makeText(getApplicationContext(), m_SizeFormat + sMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
