/*
 * Shows image files grouped into albums by parent folder, lets the user check albums and delete
 * them, and opens an album's image list when it is tapped. onViewCreated builds the title bar and
 * grid, then merges the files returned by FileCategoryManager into the shared albums list.
 * getSelectedCount, the grid adapter, the delete dialog and the AlbumRemovedEvent handler all read
 * and change that list. The fragment registers with the event bus in onCreate and unregisters in
 * onDestroy, so removal events posted while it lives update its counts. Whenever the list becomes
 * empty, the activity is finished and a no-content screen is started.
 */
package app.clean.duplicate.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util2.ResultCallback;
import app.dialog.ConfirmDialog;
import app.dialog.Style3ConfirmDialog;
import app.clean.main.core.task.BackgroundTask;
import app.ui.fragment.ContentFragment;
import app.category.FileCategoryManager;
import app.clean.event2.AlbumRemovedEvent;
import app.ui.duplicate.DuplicatePhotoBaseView;
import app.clean.main.functions.category.view.DuplicatePhotoEntranceView;
import app.stats.Analytics;
import app.clean.main.util.image.ImageLoader2;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.BaseRightTitle;
import com.pelmezo.cleanmst.functions.clean.file.FileType;
import com.pelmezo.cleanmst.functions.filecategory.Album;
import com.pelmezo.cleanmst.functions.filecategory.CategoryFile;
import com.pelmezo.cleanmst.functions.filecategory.ImageAlbum;
import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryNoContentActivity;
import com.pelmezo.cleanmst.functions.filecategory.image.view.AlbumTitleRightView;
import com.pelmezo.cleanmst.ui.view.GroupSelectBox;

import app.cache.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class AlbumListFragment extends ContentFragment implements BaseRightTitle.OnBackClickListener, AdapterView.OnItemClickListener, AlbumTitleRightView.RightClickListener {
    public BaseRightTitle titleBar;
    public GridView gridView;
    /**
     * Time of the last accepted tap; onItemClick ignores taps that come less than 500 ms after it.
     */
    public long lastClickTime = 0L;
    /**
     * Created on the first delete request and reused afterwards; its dismiss listener is replaced
     * on every request.
     */
    public Style3ConfirmDialog deleteDialog;
    public AlbumTitleRightView rightTitleView;
    public AlbumGridAdapter albumAdapter;
    public DuplicatePhotoEntranceView duplicateEntrance;
    public final static int DEFAULT_VALUE = 0;
    /**
     * One entry per parent folder, re-sorted with AlbumComparator as files are merged in; it is
     * also the adapter's backing data.
     */
    public ArrayList<Album> albums = new ArrayList<>();

    /**
     * Sums fileCount over checked albums, so the result counts images, not albums: two checked
     * albums of 3 and 5 files give 8. It gates deletion and decides whether the delete button is
     * drawn transparent.
     */
    public final int getSelectedCount() {
        int count = 0;
        for (final Album i:albums)
        {
            if (i.checked ) {
                count += i.fileCount;
            }
        }
        return count;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // duplicateEntrance is only assigned at the end of onViewCreated, which runs before this
        // callback, so it is not null here.
        duplicateEntrance.titleView.setText(R.string.duplicate_photos_main_act_title);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister in onDestroy; onEventMainThread only receives
        // events while registered.
        CleanApplication.eventBus.register(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Drops the image loader's memory cache once the fragment is destroyed.
        ImageLoader2.clearMemory();

        CleanApplication.eventBus.unregister(this);
    }

    @Override public void onPause() {
        super.onPause();
        duplicateEntrance.onPause();
    }

    @Override
    public void onRightClick() {
        // With nothing checked, the user only gets a toast and the dialog never opens.
        if (getSelectedCount() == 0) {
            Toast.makeText(getActivity(), CleanApplication.getInstance().getResources().getString(R.string.image_no_selected), Toast.LENGTH_SHORT).show();
            return;
        }

        if (deleteDialog == null) {
            deleteDialog = new Style3ConfirmDialog(getActivity(), true);
            deleteDialog.setTitleText(R.string.common_warning);
            deleteDialog.setMessage2Text(R.string.file_category_image_delete_dialog_msg_2);
            deleteDialog.setConfirmText(R.string.common_delete);
            deleteDialog.setCancelText(R.string.common_cancel);
        }
        // The message is rebuilt on every request because the selected count changes between
        // requests.
        deleteDialog.message1View.setText(getSelectedCount() + " " + getString(R.string.file_category_image_delete_dialog_msg_1));
        deleteDialog.show();
        // Replaced on each request so that the closure acts on the albums as they are when the
        // dialog closes.
        deleteDialog.dismissListener = new ConfirmDialog.DismissListener() {
            @Override
            public void onDismiss(boolean confirmed) {
                if (confirmed) {
                    ArrayList<Album> removeAlbums = new ArrayList<Album>();
                    // Iterator.remove lets checked albums be taken out while walking the list
                    // without a ConcurrentModificationException.
                    Iterator<Album> iter = albums.iterator();
                    while (iter.hasNext()) {
                        Album i = iter.next();
                        if (i.checked) {
                            removeAlbums.add(i);
                            iter.remove();
                        }
                    }
                    albumAdapter.notifyDataSetChanged();
                    if (!isHidden()) {
                        // Every checked album was just removed, so no selection remains and the
                        // delete button goes back to transparent.
                        rightTitleView.setRightTrans(true);
                    }
                    // no content
                    if (albums.size() == 0 && !getActivity().isFinishing()) {
                        getActivity().finish();
                        startActivity(FileCategoryNoContentActivity.createIntent(CleanApplication.getInstance(), FileType.IMAGE));
                    }
                    // The files are deleted on BackgroundTask.executor, after their albums have
                    // already left the on-screen list.
                    AlbumBatchDeleteTask task = new AlbumBatchDeleteTask(AlbumListFragment.this, removeAlbums);
                    task.executeOnExecutor(BackgroundTask.executor);

                    // Reports the deletion under the key "spa_pic_del".
                    Analytics.report("spa_pic_del");
                }
            }
        };
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {

        titleBar = (BaseRightTitle) findViewInRoot(R.id.file_category_image_activity_title);
        titleBar.setBackText(R.string.file_category_image_title);
        titleBar.setOnBackClickListener(this);

        // Inflated with titleBar as layout parent but not attached; addContentView below attaches
        // it.
        rightTitleView = (AlbumTitleRightView) LayoutInflater.from(CleanApplication.getInstance())
                .inflate(R.layout.base_right_title_view_layout, titleBar, false);

        // Starts transparent because no album is checked yet.
        rightTitleView.setRightTrans(true);
        rightTitleView.setLeftVisiable(View.GONE);
        rightTitleView.setOnRightClickListener(this);
        rightTitleView.setRightImgRes(R.drawable.common_file_image_delete_btn);
        titleBar.addContentView(rightTitleView);

        gridView = (GridView) findViewInRoot(R.id.file_category_image_album_list);
        albumAdapter = new AlbumGridAdapter();
        gridView.setAdapter(albumAdapter);

        // The callback gets the image files as an ArrayList of CategoryFile in objResult.
        FileCategoryManager.instance.loadCategoryFiles(new ResultCallback() {
            @Override
            public void onResult(Object arg, Object objResult) {
                ArrayList<CategoryFile> fileItems = (ArrayList<CategoryFile>)objResult;
                // Results that arrive after the fragment is detached are dropped.
                if (isAdded()) {
                    for (CategoryFile j:fileItems) {
                        // create albums
                        // find album by its folder path
                        String albumName = FileUtils.getParentPath(j.path);
                        // Files whose getParentPath results are equal share one album; the lookup
                        // is a linear scan over albums for each file.
                        boolean albumFound = false;
                        for (final Album i : albums) {
                            if (i.path.equals(albumName)) {
                                albumFound = true;
                                i.addFile(j);
                                break;
                            }
                        }
                        if (!albumFound) {
                            Album a = new ImageAlbum(albumName);
                            a.addFile(j);
                            albums.add(a);
                        }
                        // The sort runs once per merged file inside the loop, not once at the end.
                        Collections.sort(albums, new AlbumComparator());
                    }
                    albumAdapter.notifyDataSetChanged();
                }
            }
        }
                , FileType.IMAGE);
        // Built last; onActivityCreated and onPause both dereference it.
        duplicateEntrance = new DuplicatePhotoEntranceView(getActivity(), findViewInRoot(R.id.file_category_duplicate_photos_entrance_layout));
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(AlbumRemovedEvent event) {
        final Album removedAlbum = event.album;
        if (removedAlbum != null) {
            int size = albums.size();
            for (int i = 0; i < size; i++) {
                Album album = albums.get(i);
                if (album.path.equals(removedAlbum.path)) {
                    for (CategoryFile item : removedAlbum.files) {
                        for (CategoryFile existing : album.files) {
                            if (item.path.equals(existing.path)) {
                                // The break leaves the inner for-each right after the list it
                                // walks has been modified.
                                album.files.remove(existing);
                                break;
                            }
                        }
                    }
                    album.fileCount = album.files.size();
                    if (album.files.size() == 0) {
                        // Removal by index happens just before the outer break, so the index is
                        // never used again.
                        albums.remove(i);
                    }
                    break;
                }
            }
        }

        if (!isHidden()) {
            // The delete button is transparent exactly when no checked album remains.
            rightTitleView.setRightTrans(getSelectedCount() == 0);
        }

        // Same empty-list exit as the delete path in onRightClick.
        if (albums.size() == 0 && !getActivity().isFinishing()) {
            getActivity().finish();
            startActivity(FileCategoryNoContentActivity.createIntent(CleanApplication.getInstance(), FileType.IMAGE));
        }
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Albums named "Camera" sort first, and the rest sort by descending fileCount. For example,
     * Camera(2), A(10) and B(4) order as Camera, A, B. Equal counts on the same side of the Camera
     * test compare as 0.
     */
    public class AlbumComparator implements Comparator {
        public int compare(Object arg0, Object arg1) {
            Album album0 = (Album) arg0;
            Album album1 = (Album)arg1;
            // ensure "Camera" album always on top
            if (album0.name.equals("Camera") == album1.name.equals("Camera"))
            {
                if (album0.fileCount > album1.fileCount)
                    return -1;
                else if (album0.fileCount < album1.fileCount)
                    return 1;
                else
                    return 0;
            }
            else if (album0.name.equals("Camera")){
                return -1;
            } else if (album1.name.equals("Camera")) {
                return 1;
            }
            return 1;
        }
    }

    /**
     * Grid adapter over albums; each cell shows the album's first file as a thumbnail, its name,
     * its file count and a checkbox.
     */
    public class AlbumGridAdapter extends BaseAdapter {
        public int getCount() {
            return albums.size();
        }

        public Object getItem(int position) {
            return albums.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int i, View view, ViewGroup viewGroup) {

            final AlbumViewHolder holder;
            // Child views are looked up once per inflated cell and cached in the view tag for
            // reuse.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.file_category_image_album_item_layout, viewGroup, false);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // The cell height is half the screen width, for example 540 px on a 1080 px wide
                // screen, and that value also caps the thumbnail's width and height.
                params.height = view.getResources().getDisplayMetrics().widthPixels / 2;
                view.setLayoutParams(params);
                holder = new AlbumViewHolder();
                holder.thumbnail = (ImageView) view.findViewById(R.id.file_category_image_album_item_bg);
                holder.thumbnail.setMaxWidth(params.height);
                holder.thumbnail.setMaxHeight(params.height);
                holder.titleText = (TextView)view.findViewById(R.id.file_category_image_album_item_title);
                holder.sizeText = (TextView)view.findViewById(R.id.file_category_image_album_item_size);
                holder.checkBox = (GroupSelectBox) view.findViewById(R.id.file_category_image_album_item_checkbox);
                holder.checkBox.setStateImages(R.drawable.common_select_null_2, R.drawable.common_select_all, R.drawable.common_select_all);
                holder.shadow = view.findViewById(R.id.file_category_image_album_item_shadow);
                view.setTag(holder);
            } else {
                holder = (AlbumViewHolder) view.getTag();
            }
            final Album a = albums.get(i);
            if (a.files.size() > 0) {
                ImageLoader2.with(getActivity())
                .load(a.files.get(0).path, holder.thumbnail, -10000, 2);
                holder.titleText.setText(a.name);
                holder.sizeText.setText(a.fileCount + "");
                holder.shadow.setVisibility(a.checked ? View.VISIBLE : View.GONE);
                holder.checkBox.setState(a.checked ? GroupSelectBox.SelectionState.ALL_SELECTED : GroupSelectBox.SelectionState.NONE_SELECTED);
                // A new listener is created on each bind, capturing this position's album and
                // holder.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        a.checked = !a.checked;
                        holder.shadow.setVisibility(a.checked ? View.VISIBLE : View.GONE);
                        holder.checkBox.setState(a.checked ? GroupSelectBox.SelectionState.ALL_SELECTED : GroupSelectBox.SelectionState.NONE_SELECTED);
                        // Checking any album makes the delete button opaque; unchecking only makes
                        // it transparent again once getSelectedCount reaches zero.
                        if (a.checked) {
                            rightTitleView.setRightTrans(false);
                        } else if (getSelectedCount() == 0) {
                            rightTitleView.setRightTrans(true);
                        }
                    }
                });
            }
            // A tap on the whole cell is routed to onItemClick with the position as both index and
            // id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(gridView, v, i, i);
                }
            });
            return view;
        }
    }

    /**
     * Caches one cell's child views so recycled cells skip findViewById.
     */
    public static class AlbumViewHolder {
        public ImageView thumbnail;
        public TextView titleText;
        public TextView sizeText;
        public GroupSelectBox checkBox;
        public View shadow;
    }
    @Override
    public void onItemClick(final AdapterView<?> adapterView, View view, int i, long l) {
        // Debounce: taps at t=1000 ms and t=1300 ms open the album once, because the second is
        // under 500 ms after the first.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;

        final Album clientAlbum = albums.get(i);
        // Checked albums do not open; tapping one only leaves the selection as it is.
        if (clientAlbum.checked) {
            return;
        }
        Bundle b = new Bundle();
        // The album is passed as a Parcelable under the key "Album" to ImageListFragment.
        b.putParcelable("Album", clientAlbum);
        navigator.navigateTo(this, ImageListFragment.class, b);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees the image loader's memory cache on low memory, as onDestroy does.
        ImageLoader2.clearMemory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.file_category_image_album_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onBackClicked() {
        // The back button uses the same finishActivityIfEmpty path as the base class.
        finishActivityIfEmpty();
    }
}
