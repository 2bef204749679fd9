/*
 * Grid of one album's images, with selection on each image and bulk delete. onCreate takes the
 * album from DataStore under "data_hub_album_key" when it is there, or else from the arguments. It
 * also resolves entryFrom, which decides how the screen closes once the album is empty. The files
 * list is the same list as album.files, so removing items through it changes the album too.
 * Checkbox taps toggle CategoryFile.selected and update the title's select-all state. The title's
 * right button confirms deletion and moves the selected files into a new ImageAlbum, which goes
 * into an AlbumRemovedEvent and an ImageAlbumDeleteTask. Item taps open ImageDetailFragment
 * through navigator. The fragment is on the event bus from onCreate to onDestroy.
 */
package app.clean.duplicate.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.BaseRightTitle;
import com.pelmezo.cleanmst.functions.filecategory.Album;
import com.pelmezo.cleanmst.functions.filecategory.CategoryFile;
import com.pelmezo.cleanmst.functions.filecategory.ImageAlbum;
import com.pelmezo.cleanmst.functions.filecategory.image.view.AlbumTitleRightView;
import com.pelmezo.cleanmst.ui.view.GroupSelectBox;
import com.pelmezo.cleanmst.ui.view.GroupSelectBox2;

import app.data.DataStore;
import app.clean.main.core.task.BackgroundTask;
import app.ui.fragment.ContentFragment;
import app.dialog.ConfirmDialog;
import app.dialog.Style3ConfirmDialog;
import app.clean.event2.AlbumRemovedEvent;
import app.clean.event2.ScanFinishedEvent;
import app.stats.Analytics;
import app.clean.main.util.image.ImageLoader2;

import java.util.ArrayList;
import java.util.Iterator;

public class ImageListFragment extends ContentFragment implements BaseRightTitle.OnBackClickListener, AdapterView.OnItemClickListener,
        AlbumTitleRightView.LeftClickListener, AlbumTitleRightView.RightClickListener {
    public Album album;
    public BaseRightTitle titleBar;
    public AlbumTitleRightView rightTitleView;
    public GridView gridView;
    public Style3ConfirmDialog deleteDialog;
    public ImageGridAdapter adapter;
    /**
     * Decides how the screen closes when the album becomes empty; when no value is given it is set
     * to "FileCategoryImageAlbumFragment".
     */
    public String entryFrom;
    /**
     * The time of the last accepted item tap, used to ignore taps that come within 500 ms.
     */
    public long lastClickTime = 0l;
    /**
     * Stays an empty list when no album was found; otherwise it is the album's own file list.
     */
    public ArrayList<CategoryFile> files = new ArrayList();

    public class ImageGridAdapter extends BaseAdapter {
        ImageGridAdapter() {
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The shadow is shown only on selected items.
            int visibility = View.VISIBLE;
            ImageViewHolder ivh;
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.file_category_image_list_item_layout, parent, false);
                ViewGroup.LayoutParams itemParams = view.getLayoutParams();
                // Each cell's height is a third of the screen width; for example, a 1080 px wide
                // screen gives 360 px cells.
                int size = view.getResources().getDisplayMetrics().widthPixels / 3;
                itemParams.height = size;
                view.setLayoutParams(itemParams);
                ivh = new ImageViewHolder();
                ivh.thumbnail = (ImageView) view.findViewById(R.id.file_category_image_list_item_bg);
                ivh.thumbnail.setMaxWidth(size);
                ivh.thumbnail.setMaxHeight(size);
                ivh.checkBox = (GroupSelectBox) view.findViewById(R.id.file_category_image_list_item_checkbox);
                ivh.checkBox.setStateImages(R.drawable.common_select_null_2, R.drawable.common_select_mult, R.drawable.common_select_all);
                ivh.shadow = view.findViewById(R.id.file_category_image_list_item_shadow);
                // The holder is stored as the view tag so a recycled view can reuse its children.
                view.setTag(ivh);
            } else {
                ivh = (ImageViewHolder) convertView.getTag();
                view = convertView;
            }
            final CategoryFile file = files.get(position);
            if (files != null) {
                ImageLoader2.with(getActivity()).load(files.get(position).path, ivh.thumbnail, -10000, 2);
                View shadow = ivh.shadow;
                if (!file.selected) {
                    visibility = View.GONE;
                }
                shadow.setVisibility(visibility);
                ivh.checkBox.setState(file.selected ? GroupSelectBox.SelectionState.ALL_SELECTED : GroupSelectBox.SelectionState.NONE_SELECTED);
                final ImageViewHolder viewHolder = ivh;
                ivh.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean z;
                        CategoryFile categoryFile = file;
                        if (file.selected) {
                            z = false;
                        } else {
                            z = true;
                        }
                        // This flips the selection flag stored on the shared CategoryFile, so
                        // getSelectedCount sees it at once.
                        categoryFile.selected = z;
                        viewHolder.shadow.setVisibility(file.selected ? View.VISIBLE : View.GONE);
                        viewHolder.checkBox.setState(file.selected ? GroupSelectBox.SelectionState.ALL_SELECTED : GroupSelectBox.SelectionState.NONE_SELECTED);
                        ImageListFragment imageListFragment = ImageListFragment.this;
                        int count = files.size();
                        int number = imageListFragment.getSelectedCount();
                        // The left state is 0 when nothing is selected, 2 when all are, and 1
                        // otherwise; for example, 3 of 10 gives 1 and 10 of 10 gives 2.
                        rightTitleView.setLeftState(number == 0 ? 0 : (long) number == (long) count ? 2 : 1);
                        // setRightTrans(false) is called as soon as any file is selected, and
                        // setRightTrans(true) only when the count falls back to zero.
                        if (file.selected) {
                            rightTitleView.setRightTrans(false);
                        } else if (getSelectedCount() == 0) {
                            rightTitleView.setRightTrans(true);
                        }
                    }
                });
            }
            // A tap on the whole cell goes to onItemClick, with the position passed as both
            // position and id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(gridView, v, position, position);
                }
            });
            return view;
        }
    }

    public static class ImageViewHolder {
        public GroupSelectBox checkBox;
        public View shadow;
        public ImageView thumbnail;
    }

    /**
     * Updates the delete button from the selection count, redraws the grid and posts an
     * AlbumRemovedEvent with a new ImageAlbum built from album.path. If the album is now empty, it
     * closes the screen in a way that depends on entryFrom.
     */
    public final void updateSelectionState() {
        if (!isDetached()) {
            AlbumTitleRightView albumTitleRightView = rightTitleView;
            boolean z = getSelectedCount() == 0;
            albumTitleRightView.setRightTrans(z);
        }
        adapter.notifyDataSetChanged();
        ImageAlbum ia = new ImageAlbum(album.path);
        AlbumRemovedEvent aie = new AlbumRemovedEvent();
        aie.album = ia;
        CleanApplication.eventBus.post(aie);
        if (album.files.size() == 0 && isAdded() && entryFrom.equals("FileCategoryImageAlbumFragment")) {
            // Album emptied: pop the activity's back stack, then leave this screen
            getActivity().getSupportFragmentManager().popBackStack();
            navigator.replaceFragment(this);
        }
        // When opened from "DeepCleanSingleCardListAdapter", the whole activity finishes instead.
        if (album.files.size() == 0 && entryFrom.equals("DeepCleanSingleCardListAdapter")) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An album left in DataStore takes priority over the fragment arguments.
        Object object = DataStore.get("data_hub_album_key");
        if (object == null || !(object instanceof Album)) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                album = (Album) bundle.getParcelable("Album");
                if (album != null) {
                    // files now refers to the same list as album.files, not a copy.
                    files = album.files;
                }
                entryFrom = bundle.getString("entry_from_key");
                if (TextUtils.isEmpty(entryFrom)) {
                    entryFrom = "FileCategoryImageAlbumFragment";
                }
            }
        } else {
            album = (Album) object;
            files = album.files;
            object = DataStore.get("entry_from_key");
            if (object != null && (object instanceof String)) {
                String result = (String) object;
                if (!TextUtils.isEmpty(result)) {
                    entryFrom = result;
                } else {
                    entryFrom = "FileCategoryImageAlbumFragment";
                }
            } else {
                entryFrom = "FileCategoryImageAlbumFragment";
            }
        }
        // With no album or no files, finishActivityIfEmpty runs at once.
        if (files == null || files.isEmpty()) {
            finishActivityIfEmpty();
        }
        // Registering here lets onEventMainThread receive ScanFinishedEvent until onDestroy
        // unregisters it.
        CleanApplication.eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CleanApplication.eventBus.unregister(this);
    }

    @Override
    public void onRightClick() {
        // With nothing selected, only a toast is shown and no dialog opens.
        if (getSelectedCount() == 0) {
            Toast.makeText(CleanApplication.getAppContext(), CleanApplication.getAppContext().getResources().getString(R.string.image_no_selected), Toast.LENGTH_SHORT).show();
            return;
        }
        if (deleteDialog == null) {
            deleteDialog = new Style3ConfirmDialog(getActivity(), true);
            deleteDialog.setTitleText(R.string.common_warning);
            deleteDialog.setMessage2Text(R.string.file_category_image_delete_dialog_msg_2);
            deleteDialog.setConfirmText(R.string.common_delete);
            deleteDialog.setCancelText(R.string.common_cancel);
        }
        int selectedCount = getSelectedCount();
        // The first message is set again on each tap with the current count, such as "3 " followed
        // by the resource text.
        deleteDialog.message1View.setText(selectedCount + " " + getString(R.string.file_category_image_delete_dialog_msg_1));
        deleteDialog.showDialog();
        // The listener is replaced on each tap, so it always sees the current selectedCount.
        deleteDialog.dismissListener = new ConfirmDialog.DismissListener() {
            @Override
            public void onDismiss(boolean ok) {
                if (ok) {
                    ImageAlbum ia = new ImageAlbum(album.path);
                    // iterator.remove takes the file out of the list during the loop without a
                    // ConcurrentModificationException. Because files and album.files are the same
                    // list, the album loses the file too.
                    Iterator<CategoryFile> iterator = files.iterator();
                    while (iterator.hasNext()) {
                        CategoryFile cf = iterator.next();
                        if (cf.selected) {
                            ia.addFile(cf);
                            iterator.remove();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    AlbumRemovedEvent aie = new AlbumRemovedEvent();
                    aie.album = ia;
                    CleanApplication.eventBus.post(aie);
                    // Deleting from disk and from the category index happens in the background, in
                    // the task.
                    new ImageAlbumDeleteTask(ImageListFragment.this, ia).executeOnExecutor(BackgroundTask.executor, new Void[0]);
                    // This redraws the grid and, if the album is now empty, closes the screen as
                    // entryFrom decides.
                    updateSelectionState();
                    // selectedCount was taken before the files were removed, so one file logs the
                    // single-delete event and more files log the bulk event.
                    Analytics.onEvent(selectedCount == 1 ? "spa_pic_ind_del" : "spa_pic_bulk_del");
                    rightTitleView.setRightTrans(true);
                }
            }
        };
    }

    @Override
    public void onBackClicked() {
        // Selection is stored on the CategoryFile objects, so it is cleared before leaving.
        Iterator<CategoryFile> iterator = files.iterator();
        while (iterator.hasNext()) {
            iterator.next().selected = false;
        }
        finishActivityIfEmpty();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        gridView = (GridView) findViewInRoot(R.id.file_category_image_list);
        adapter = new ImageGridAdapter();
        gridView.setAdapter(adapter);
        titleBar = (BaseRightTitle) findViewInRoot(R.id.file_category_image_list_title);
        // album can be null when neither DataStore nor the arguments gave one.
        if (album != null) {
            titleBar.setBackText(album.name);
        }
        titleBar.setOnBackClickListener(this);
        titleBar.setBackgroundResource(R.color.common_title_background);
        rightTitleView = (AlbumTitleRightView) LayoutInflater.from(CleanApplication.getAppContext()).inflate(R.layout.base_right_title_view_layout, titleBar, false);
        rightTitleView.setRightTrans(true);
        rightTitleView.setOnLeftClickListener(this);
        rightTitleView.setOnRightClickListener(this);
        GroupSelectBox2 selectBox2 = rightTitleView.selectBox;
        // "None" and "some selected" use the same drawable, so only a full selection looks
        // different.
        selectBox2.noneSelectedResId = R.drawable.file_category_album_imgs_unall;
        selectBox2.multSelectedResId = R.drawable.file_category_album_imgs_unall;
        selectBox2.allSelectedResId = R.drawable.file_category_album_imgs_all;
        rightTitleView.setRightImgRes(R.drawable.common_file_image_delete_btn);
        // The left state starts at 0, which matches the cleared selection when the view is first
        // built.
        rightTitleView.setLeftImageState(0);
        titleBar.addContentView(rightTitleView);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps less than 500 ms after the last accepted one are ignored; for example, with taps at
        // 1000 and 1300 ms, only the first opens the detail.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        Bundle args = new Bundle();
        // ImageDetailFragment reads these as "Pictures" and "Position".
        args.putParcelable("Pictures", album);
        args.putInt("Position", position);
        navigator.navigateTo(this, ImageDetailFragment.class, args);
        Analytics.onEvent("spa_pic_cli");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Under memory pressure, the thumbnail cache is dropped.
        ImageLoader2.clearCache();
    }

    /**
     * Counts the files whose selected flag is set, checking the whole list each time.
     */
    public final int getSelectedCount() {
        int count = 0;
        Iterator<CategoryFile> iterator = files.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().selected) {
                count++;
            }
        }
        return count;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.file_category_image_list_layout, container, false);
    }

    /**
     * A ScanFinishedEvent, such as the one SingleFileDeleteTask posts, brings the grid and the
     * empty-album exit up to date.
     */
    public void onEventMainThread(ScanFinishedEvent scanFinishedEvent) {
        updateSelectionState();
    }
}
