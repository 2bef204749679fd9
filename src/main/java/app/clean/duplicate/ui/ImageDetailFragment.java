/*
 * Full-screen pager over an album's images, with a delete bar. onCreate reads the album and the
 * start position from its arguments. onViewCreated builds a FragmentStatePagerAdapter with one
 * ImageDetailFragment2 page per file path, and keeps the "n/total" title and the size notice in
 * step with the selected page. Tapping the delete bar opens a confirm dialog. Its
 * DetailDeleteListener changes album.files, adapter, viewPager and deletedSize directly, so these
 * fields are state shared between the two classes.
 */
package app.clean.duplicate.ui;

import android.support.v4.app.FragmentStatePagerAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.functions.filecategory.Album;

import app.ui.fragment.ContentFragment;
import app.dialog.Style3ConfirmDialog;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import app.clean.main.util.image.ImageLoader2;

public class ImageDetailFragment extends ContentFragment implements CommonTitle.OnBackListener, View.OnClickListener {
    public View deleteLayout;
    public TextView deleteNotice;
    public Style3ConfirmDialog deleteDialog;
    public Album album;
    /**
     * Set to this in onCreate; DetailDeleteListener checks its isAdded before it rebuilds the
     * pager.
     */
    public ContentFragment selfFragment;
    /**
     * The index of the first page to show, read from the "Position" argument.
     */
    public int position;
    public ImageDetailPagerAdapter adapter;
    public CommonTitle titleBar;
    public ViewPager viewPager;
    /**
     * Written by DetailDeleteListener before SingleFileDeleteTask reads it for its toast.
     */
    public long deletedSize;

    public class ImageDetailPagerAdapter extends FragmentStatePagerAdapter {
        public ImageDetailPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count reads album.files each time, so once a file is removed and
            // notifyDataSetChanged is called, the pager shrinks.
            return album.files.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new ImageDetailFragment2();
            Bundle bundle = new Bundle();
            // Each page receives only the file path, under "key_path".
            bundle.putString("key_path", album.files.get(position).path);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Expects a non-empty list whose size is greater than the current index; otherwise get throws
     * IndexOutOfBoundsException.
     */
    public final long getCurrentFileSize() {
        return album.files.get(viewPager.getCurrentItem()).size;
    }

    public final void updateTitle() {
        // The pager index starts at zero, so the second of seven images shows "2/7".
        titleBar.setTitleName((viewPager.getCurrentItem() + 1) + "/" + album.files.size());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        selfFragment = this;
        // Without arguments, album is not set and finishActivityIfEmpty runs instead.
        if (bundle != null) {
            position = bundle.getInt(("Position"));
            album = (Album) bundle.getParcelable("Pictures");
            return;
        }
        finishActivityIfEmpty();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleBar = (CommonTitle) findViewInRoot(R.id.file_category_image_detail_title);
        titleBar.setOnBackListener(this);
        titleBar.setBackgroundResource(R.color.color_75p_black);
        viewPager = (ViewPager) findViewInRoot(R.id.file_category_image_detail_viewpager);
        adapter = new ImageDetailPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        // ViewPager treats a limit below 1 as 1, so the pages next to the current one are still
        // kept.
        viewPager.setOffscreenPageLimit(0);
        // The listener is attached after setCurrentItem, so the first page does not trigger it.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                updateTitle();
                updateDeleteNotice(getCurrentFileSize());
            }
        });
        deleteLayout = findViewInRoot(R.id.file_category_image_detail_delete_layout);
        deleteNotice = (TextView) findViewInRoot(R.id.file_category_image_detail__delete_layout_notice);
        deleteLayout.setOnClickListener(this);
        // This sets the title and notice for the first page, which the listener does not cover.
        updateTitle();
        updateDeleteNotice(getCurrentFileSize());
    }

    @Override
    public void onClick(View v) {
        Analytics.onEvent("spa_pic_bro_del");
        // The dialog is built once and reused, but a new listener is attached on each tap.
        if (deleteDialog == null) {
            deleteDialog = new Style3ConfirmDialog(getActivity(), true);
            deleteDialog.setTitleText(R.string.image_dialog_title);
            deleteDialog.setMessage1Text(R.string.image_dialog_text1);
            deleteDialog.setMessage2Text(R.string.image_dialog_text2);
            deleteDialog.setConfirmText(R.string.image_delete_ok);
            deleteDialog.setCancelText(R.string.common_cancel);
        }
        deleteDialog.buttonListener = new DetailDeleteListener(this);
        // No dialog is shown while the activity is finishing.
        if (!getActivity().isFinishing()) {
            deleteDialog.showDialog();
        }
    }

    public final void updateDeleteNotice(long size) {
        // The notice puts the formatted size into a resource template; for example, 1,500,000
        // bytes becomes formatSizeDecimal's text for that value.
        deleteNotice.setText(String.format(getResources().getString(R.string.image_delete_layout_text), StorageUtil.formatSizeDecimal(size)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.file_category_image_detail_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Thumbnails cached by ImageLoader2 are dropped when this pager goes away.
        ImageLoader2.clearCache();
    }

    @Override
    public void onBackClicked() {
        finishActivityIfEmpty();
    }
}
