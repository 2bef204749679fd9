/*
 * Browses files in an Android list, either several given paths shown together or the folder that
 * holds one focused file, with that file highlighted. Entering a folder pushes the old directory
 * onto pathStack and the breadcrumb, and back or breadcrumb clicks pop it. In both cases
 * reloadFiles rebuilds the sorted listing. Selection lives in selectedItems and is changed by row
 * checkboxes, the group select box and a confirm dialog; updateSelectState then syncs the select
 * box, the rows and the delete button. The delete button confirms, reports analytics and runs a
 * FileDeleteTask on the background executor.
 */
package com.pelmezo.cleanmst.functions.clean.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.stats.event.StatEvent;
import app.clean.list.FileBrowserExtendFilterListener;
import app.clean.list.FileDeleteTask;
import app.cache.model.CleanFileRecord;
import app.startup.util.AutoStartUtil;
import app.config.AppConfig;
import app.clean.main.core.task.BackgroundTask;
import app.ui.color.ColorPalette;
import app.dialog.ConfirmDialog;
import app.dialog.ListDialog;
import app.dialog.Style1ConfirmDialog;
import app.dialog.Style5ConfirmDialog;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import app.storage2.image.ImageLoader;
import app.clean.main.util.image.ImageLoader2;
import app.storage2.size.FormattedSize;
import app.util.AppUtils;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.BreadcrumbNavigation;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.functions.clean.file.FileType;
import com.pelmezo.cleanmst.ui.view.GroupSelectBox;
import com.pelmezo.cleanmst.ui.view.ItemCheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class FileBrowserExtendActivity extends ListActivity implements AdapterView.OnItemClickListener, BreadcrumbNavigation.OnBreadcrumbClickListener, CommonTitle.OnBackListener, View.OnClickListener {
	
	public static final int DEFAULT_VALUE = 0;
	public static int pageType;

	/**
	 * Shows the folder that holds the file at the path, with that file in view.
	 */
	public static void openFolder(android.content.Context context, String title, String path) {
		start(context, new Intent().putExtra("extra_focus_file", path), title);
	}

	/**
	 * Shows the files and folders at the paths together under the title.
	 */
	public static void openFiles(android.content.Context context, String title, String... paths) {
		// A single path opens that folder directly, while two or more are listed side by side
		// under the "." pseudo-directory (see onCreate).
		start(context, new Intent().putExtra("extra_dirs", paths), title);
	}

	/**
	 * A context that is not an Activity has no task to start into, so the activity is given
	 * FLAG_ACTIVITY_NEW_TASK in that case.
	 */
	public static void start(android.content.Context context, Intent intent, String title) {
		intent.setClass(context, FileBrowserExtendActivity.class);
		intent.putExtra("title", title);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Caches a row's child views so recycled rows skip findViewById; the checkbox images are set
	 * once here.
	 */
	public class ViewHolder{
		public View itemBg;
		public ImageView icon;
		public TextView titleView;
		public TextView timeView;
		public TextView sizeView;
		public TextView unitView;
		public ItemCheckBox checkBox;
		
		public ViewHolder(View view) {
			itemBg = view.findViewById(R.id.file_browser_extend_file_item_bg);
			icon = (ImageView) view.findViewById(R.id.file_browser_extend_file_item_icon);
			titleView = (TextView) view.findViewById(R.id.file_browser_extend_file_item_title);
			timeView = (TextView) view.findViewById(R.id.file_browser_extend_file_item_time);
			sizeView = (TextView) view.findViewById(R.id.file_browser_extend_file_item_size);
			unitView = (TextView) view.findViewById(R.id.file_browser_extend_file_item_unit);
			checkBox = (ItemCheckBox) view.findViewById(R.id.file_browser_extend_file_item_checkbox);
			checkBox.uncheckedResId = R.drawable.common_select_empty;
			checkBox.checkedResId = R.drawable.common_select_all;
			view.findViewById(R.id.file_browser_extend_file_item_mask);
		}
		
	}
	
	/**
	 * Applies the choice the select dialog was opened for: mode 0 adds pendingItem, mode 1 selects
	 * every listed file. showSelectDialog overwrites both fields before each showing, and cancel
	 * or back leave the selection unchanged.
	 */
	public class BigFileSelectCallback implements ConfirmDialog.ConfirmButtonListener {

		public int selectMode = 0;
		public CleanFileRecord pendingItem = null;
		
		@Override
		public void onConfirm() {
			if (selectMode == 0 && pendingItem != null) {
				selectedItems.add(pendingItem);
			} else if (selectMode == 1) {
				selectedItems.clear();
				selectedItems.addAll(files);
			}
			
			updateSelectState();
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onBack() {
		}
	}
	
	public class FileAdapter extends BaseAdapter {
		
		/**
		 * The row position comes from the tag set in getView. Unchecking takes effect at once, but
		 * checking goes through the select dialog until its checkbox has set selectAll.
		 */
		public View.OnClickListener checkClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				CleanFileRecord item = files.get(position);
				if (selectedItems.contains(item)) {
					selectedItems.remove(item);
					updateSelectState();
				} else {
					if (selectAll) {
						selectedItems.add(item);
						updateSelectState();
					} else {
						showSelectDialog(0, item);
					}
				}
			}
			
		};
		
		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public CleanFileRecord getItem(int position) {
			// Positions past the end return null; the footer spacer added in onCreate sits at
			// position files.size(), so tapping it yields null and onItemClick ignores it.
			if (position < getCount()) {
				return files.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.filebrowser_extend_file_item, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			// Only the last file row gets the rounded-bottom background; every other row gets the
			// plain one, so recycled rows are always reset.
			if (position == files.size() - 1) {
				holder.itemBg.setBackgroundResource(R.drawable.common_list_item_round_rect_bottom_selector);
			} else {
				holder.itemBg.setBackgroundResource(R.drawable.common_list_item_white_selector);
			}
			
			CleanFileRecord item = getItem(position);
			
			holder.titleView.setText(item.name);
			holder.timeView.setText(item.digest);
			
			// Here the selected flag marks a folder: such rows hide size and unit and show the
			// folder icon, while other rows show their decimal size and a thumbnail for images and
			// videos.
			if (!item.selected) {
				holder.sizeView.setVisibility(View.VISIBLE);
				holder.unitView.setVisibility(View.VISIBLE);
				FormattedSize formattedSize = StorageUtil.formatSizeDecimal(item.size);
				holder.sizeView.setText(formattedSize.value);
				holder.unitView.setText(formattedSize.unit.text);
				
				if (item.getFileType() == FileType.IMAGE || item.getFileType() == FileType.VIDEO) {
					// A recycled icon may still hold a pending load from an earlier row, so it is
					// cancelled before this row's request.
					ImageLoader.getInstance().cancelDisplay(holder.icon);
					ImageLoader2.ImageRequest request = new ImageLoader2.ImageRequest(item.path, holder.icon);
					request.placeholderResId = R.drawable.filebrowser_file;
					
					// Media type follows the position of the file type in FileType
					switch (item.getFileType().ordinal()) {
					case 0:
						request.mediaType = 1;
						break;
					case 1:
						request.mediaType = 2;
						break;
					default:
						request.mediaType = 0;
						break;
					}
					
					request.loadMode = 1;
					ImageLoader2.with(FileBrowserExtendActivity.this).load(request);
				} else {
					holder.icon.setImageResource(R.drawable.filebrowser_file);
				}
			} else {
				holder.sizeView.setVisibility(View.GONE);
				holder.unitView.setVisibility(View.GONE);
				holder.icon.setImageResource(R.drawable.filebrowser_dir);
			}
			
			// The check state is recomputed from selectedItems on every bind because convertView
			// may carry another row's state.
			if (selectedItems.contains(item)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			holder.checkBox.setTag(position);
			holder.checkBox.setOnClickListener(checkClickListener);
			
			view.setBackgroundResource(R.drawable.filebroswer_list_item_selector);
			
			// In focus mode the row at focusIndex turns green and every other row is reset to the
			// normal colours, undoing green left on a recycled view; normal mode never touches
			// text colours.
			if (browseMode == BROWSE_MODE_FOCUS_FILE) {
				Resources res = getResources();
				if (position == focusIndex) {
					holder.titleView.setTextColor(res.getColor(R.color.common_dialog_green));
					holder.timeView.setTextColor(res.getColor(R.color.common_dialog_green));
					holder.sizeView.setTextColor(res.getColor(R.color.common_dialog_green));
					holder.unitView.setTextColor(res.getColor(R.color.common_dialog_green));
				} else {
					holder.titleView.setTextColor(res.getColor(R.color.common_item_name));
					holder.timeView.setTextColor(res.getColor(R.color.common_item_info));
					holder.sizeView.setTextColor(res.getColor(R.color.common_item_name));
					holder.unitView.setTextColor(res.getColor(R.color.common_fire_unit));
				}
			}
			
			return view;
		}
		
	}
	
	private static final int BROWSE_MODE_NORMAL = 1;
	private static final int BROWSE_MODE_FOCUS_FILE = 2;
	
	/**
	 * Set in onCreate: normal when paths were passed, focus-file when a single file path was
	 * passed.
	 */
	public int browseMode = BROWSE_MODE_NORMAL;
	
	public FileAdapter fileAdapter;
	/**
	 * reloadFiles swaps in a fresh list for real directories but refills this list in place for
	 * the "." case.
	 */
	public ArrayList<CleanFileRecord> files = new ArrayList<CleanFileRecord>();
	/**
	 * "." stands for the combined list of extraDirs rather than a real directory.
	 */
	public String currentDir;
	public String[] extraDirs;
	public BreadcrumbNavigation breadcrumb;
	/**
	 * Directories visited before the current one; empty means back leaves the screen.
	 */
	public Stack<String> pathStack = new Stack<String>();
	/**
	 * Index of the focused file in files, or -1 when it is not in the listing.
	 */
	public int focusIndex;
	public String focusName;
	public List<CleanFileRecord> selectedItems = new ArrayList<CleanFileRecord>();
	public CommonRoundButton cleanButton;
	public ListDialog openAsDialog;
	public Style5ConfirmDialog selectDialog = null;
	public BigFileSelectCallback selectDialogCallback = null;
	/**
	 * Set when the select dialog closes; once true, checking items skips the dialog.
	 */
	public boolean selectAll = false;
	public Style1ConfirmDialog deleteDialog = null;
	public boolean showFolders = true;
	public int entrance = -1;
	public GroupSelectBox selectBox = null;
	public View emptyView = null;
	public String picPopFlag = "";
	/**
	 * Becomes "1" after a delete is confirmed, so later dismissals of the delete dialog no longer
	 * log "0".
	 */
	public String deleteFlag = "";
	
	public View bgColorView = null;
    public View streakView = null;
	
	// Folders first, then by name ignoring case
	public Comparator<CleanFileRecord> nameComparator = new Comparator<CleanFileRecord>() {

		@Override
		public int compare(CleanFileRecord lhs, CleanFileRecord rhs) {
			// Lowercasing in Locale.US keeps the order independent of the device locale, and null
			// or empty names sort as "". Example: "b.txt" and "A.txt" compare as "a.txt" <
			// "b.txt".
			if (lhs.selected != rhs.selected) {
				return lhs.selected ? -1 : 1;
			} else {
				return safe(lhs.name).toLowerCase(Locale.US).compareTo(safe(rhs.name).toLowerCase(Locale.US));
			}
		}
		
		private String safe(String name) {
			return TextUtils.isEmpty(name) ? "" : name;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The image-loader listener added here is removed in onDestroy.
		AutoStartUtil.applyStatusBarColor(this);
		ImageLoader.init(this);
		ImageLoader.getInstance().addListener(this);
	
		setContentView(R.layout.activity_filebrowser_extend);
		
		CommonTitle title = (CommonTitle) findViewById(R.id.filebrowser_title_layout);
		title.setBackgroundColor(getResources().getColor(R.color.common_title_background));
		title.setOnBackListener(this);

		breadcrumb = (BreadcrumbNavigation) findViewById(R.id.navigation);
		breadcrumb.setOnBreadcrumbClickListener(this);

		cleanButton = (CommonRoundButton) findViewById(R.id.clean_btn);
		cleanButton.iconView.setImageResource(R.drawable.apkmanager_delete);
		cleanButton.setOnClickListener(this);
		// Nothing is selected yet, so the delete button starts disabled.
		cleanButton.setEnabled(!selectedItems.isEmpty());
		
		// Footer spacer as tall as the round button plus a margin, so the list can scroll its last
		// row past the button's height.
		View bottomPadding = new View(this);
		float buttonHeight = getResources().getDimension(R.dimen.common_round_button_layout_height);
		float extraHight = getResources().getDimension(R.dimen.common_margin);
		bottomPadding.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (buttonHeight + extraHight)));
		bottomPadding.setBackgroundColor(0xFFeeeeee);
		getListView().addFooterView(bottomPadding);
		
		selectBox = (GroupSelectBox) findViewById(R.id.group_item_selectbox);
		selectBox.setStateImages(R.drawable.common_select_empty,
				R.drawable.common_select_mult, R.drawable.common_select_all);
		selectBox.setState(GroupSelectBox.SelectionState.NONE_SELECTED);
		selectBox.setOnClickListener(this);
		TextView itemText = (TextView) findViewById(R.id.group_item_title);
		emptyView = findViewById(R.id.group_item);
		
        bgColorView = findViewById(R.id.bg_color);
        streakView = findViewById(R.id.bg_streak_view);

        // Only the two named themes restyle the background; any other theme id keeps the layout's
        // defaults.
        String themeId = AppConfig.instance.appPrefs.getCurrentThemeId();
        View settings_bg = findViewById(R.id.bg_color);
        if (themeId.equals("com.pelmezo.cleanmst.internal.classic")) {

            title.setBackgroundResource(R.color.common_blue);
            settings_bg.setBackgroundColor(getResources().getColor(R.color.common_blue));
            streakView.setVisibility(View.GONE);
        } else if (themeId.equals("com.pelmezo.cleanmst.internal.simple")) {
            bgColorView.setBackgroundColor(ColorPalette.neutralColor);
            streakView.setVisibility(View.VISIBLE);
        }
		
		String focusFile = null;
		Intent intent = getIntent();
		// extra_dirs wins: the focus file is read only when no directory list was passed.
		if (intent != null) {
			title.setTitleName(intent.getStringExtra("title"));
			extraDirs = intent.getStringArrayExtra("extra_dirs");
			if (extraDirs == null) {
				focusFile = intent.getStringExtra("extra_focus_file");
			}
			showFolders = intent.getBooleanExtra("extra_show_folder", true);
			entrance = intent.getIntExtra("extra_entrance", -1);
		}
		// With neither extra there is nothing to show, so the screen closes before the adapter is
		// set up.
		if (extraDirs == null && focusFile == null)  {
			finish();
			return;
		}

		fileAdapter = new FileAdapter();
		setListAdapter(fileAdapter);
		getListView().setOnItemClickListener(this);

		if (extraDirs != null) {
			browseMode = BROWSE_MODE_NORMAL;
			
			// Example: {"/a"} browses "/a" directly, while {"/a", "/b"} sets "." so reloadFiles
			// lists the two paths themselves as entries.
			currentDir = extraDirs.length > 1 ? "." : extraDirs[0];
		} else {
			browseMode = BROWSE_MODE_FOCUS_FILE;
			
			// The path needs at least one slash. Example: "/sdcard/DCIM/x.jpg" gives currentDir
			// "/sdcard/DCIM" and focusName "x.jpg".
			int slashIndex = focusFile.lastIndexOf("/");
			currentDir = focusFile.substring(0, slashIndex);
			focusName = focusFile.substring(slashIndex + 1);
		}
		
		breadcrumb.addItem(currentDir);
		reloadFiles();
	}

	/**
	 * Rebuilds files from currentDir, drops folders when showFolders is false, sorts them and
	 * looks up focusIndex. Every navigation path calls this after changing currentDir.
	 */
	public final void reloadFiles() {
		if (!".".equals(currentDir)) {
			files = AppUtils.listDirectoryFiles(currentDir);
		} else {
			files.clear();
			for (String dir : extraDirs) {
				CleanFileRecord item = AppUtils.fileToItem(new File(dir));
				files.add(item);
			}
		}
		
		// Walking backwards keeps later indices valid as items are removed.
		if (!showFolders)
			for (int i = files.size() - 1; i >= 0; i--)
				if (files.get(i).selected)
					files.remove(i);
		
		Collections.sort(files, nameComparator);

		focusIndex = -1;
		// The focused file is matched by name only, and only in focus mode.
		if (browseMode == BROWSE_MODE_FOCUS_FILE && focusName != null) {
			for (int i = 0; i < files.size(); i++) {
				CleanFileRecord item = files.get(i);
				if (focusName.equals(item.name)) {
					focusIndex = i;
					break;
				}
			}
		}
		
		
		fileAdapter.notifyDataSetChanged();
		
		if (focusIndex != -1) {
			// The row above the focused one is put at the top so the focus isn't flush with the
			// edge. Example: focusIndex 5 puts row 4 at the top, and focusIndex 0 stays at row 0.
			getListView().setSelectionFromTop(Math.max(focusIndex - 1, 0), 0);
		} else {
			getListView().setSelection(0);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back climbs one directory while pathStack has entries; at the first directory it falls
		// through to the default behaviour, which leaves the screen.
		if (!pathStack.isEmpty()) {
			currentDir = pathStack.pop();
			breadcrumb.pop();
			reloadFiles();
		} else {
			super.onBackPressed();
		}
		selectedItems.clear();
		updateEmptyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CleanFileRecord item = fileAdapter.getItem(position);
		if (item == null) {
			return;
		}
		
		// Files are opened by type; when StorageUtil.openFile returns false, an "open as" dialog
		// lets the user pick a type.
		if (!item.selected) {
			FileType fileType = item.getFileType();
			if (!StorageUtil.openFile(this, fileType, item.path)) {
				// The dialog is built once, but its item listener is replaced on every tap so it
				// acts on the current file.
				if (openAsDialog == null) {
					openAsDialog = new ListDialog(this, R.style.base_dialog_theme, true);
					openAsDialog.titleView.setText(R.string.file_open_as);
					openAsDialog.items.put(R.id.file_type_text, getString(R.string.filetype_text));
					openAsDialog.items.put(R.id.file_type_audio, getString(R.string.filetype_audio));
					openAsDialog.items.put(R.id.file_type_video, getString(R.string.filetype_video));
					openAsDialog.items.put(R.id.file_type_image, getString(R.string.filetype_image));
					openAsDialog.refreshItems();
				}
				
				// A dialog is not shown on an activity that is already finishing.
				if (!isFinishing()) {
					openAsDialog.itemListener = new FileBrowserExtendFilterListener(this, item);
					openAsDialog.setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					openAsDialog.show();
				}
			}
		} else {
			// Entering a folder pushes the current directory so back and breadcrumb clicks can
			// return, and clears the selection, which belonged to the old listing.
			pathStack.push(currentDir);
			currentDir = item.path;
			breadcrumb.push(currentDir);
			reloadFiles();
			selectedItems.clear();
			updateEmptyView();
		}
	}
	
	@Override
	public void onBreadcrumbClick(BreadcrumbNavigation.BreadcrumbItem item, String dir) {
		if (currentDir.equals(dir)) {
			return;
		}

		// The clicked directory and everything pushed after it are removed, and the clicked
		// directory becomes current. Example: stack [root, A] with current B; clicking root finds
		// index 0, empties the stack and shows root. Directories not in the stack are ignored.
		int index = pathStack.indexOf(dir);
		if (index != -1) {
			for (int i = pathStack.size() - 1; i >= index; i--) {
				pathStack.remove(i);
			}
			
			currentDir = dir;
			reloadFiles();
			selectedItems.clear();
			updateSelectState();
			updateEmptyView();
		}
	}

	@Override
	public void onBackClicked() {
		finish();
	}

	@Override
	public void onDestroy() {
		ImageLoader.getInstance().removeListener(this);
		super.onDestroy();
	}
	
	/**
	 * Totals the sizes of the selected items for the report, e.g. two items of 1000 and 2500 bytes
	 * give "3500". The event is sent only when entrance is 7.
	 */
	public static void logDeleteClick(FileBrowserExtendActivity activity, String deleteFlag) {
		String filelist = "";
		long size = 0;
		for (int i = 0; i < activity.selectedItems.size(); i++) {
			size += activity.selectedItems.get(i).size;
			filelist += activity.selectedItems.get(i).path + ";";
		}
		
		if (activity.entrance == 7) {
			StatEvent event = new StatEvent();
			event.name = "lf_del_cli";
			event.type = "2";
			event.param1 = deleteFlag;
			event.param2 = String.valueOf(size);
			Analytics.report(event);
		}
	}
	
	public final void updateSelectState() {
		// Compares counts: an empty selection is NONE even when the list is empty, a selection as
		// large as files is ALL, e.g. 3 of 5 is MULT.
		if (selectedItems.size() == 0) {
			selectBox.setState(GroupSelectBox.SelectionState.NONE_SELECTED);
		} else if (selectedItems.size() == files.size()) {
			selectBox.setState(GroupSelectBox.SelectionState.ALL_SELECTED);
		} else {
			selectBox.setState(GroupSelectBox.SelectionState.MULT_SELECTED);
		}
		fileAdapter.notifyDataSetChanged();
		cleanButton.setEnabled(!selectedItems.isEmpty());
	}

	@Override
	public void onClick(View v) {
		if (v.equals(cleanButton)) {
			// The dialog is built once; the local variable shadows the field until it is stored at
			// the end.
			if (deleteDialog == null){
				Style1ConfirmDialog deleteDialog = new Style1ConfirmDialog(this,
						false);
				String detail = this.getResources().getString(R.string.big_file_delete_detail);
				deleteDialog.message1View.setText(detail);
				deleteDialog.setConfirmText(R.string.big_file_delete);
				deleteDialog.dismissListener = new ConfirmDialog.DismissListener() {

					@Override
					public void onDismiss(boolean canceled) {
						// A dismissal is logged as "0" only if no delete was confirmed first.
						if(!deleteFlag.equals("1")){
							logDeleteClick(FileBrowserExtendActivity.this, "0");
						}
					}
				};
				deleteDialog.buttonListener = new ConfirmDialog.ConfirmButtonListener(){

					@Override
					public void onCancel() {
					}

					@Override
					public void onConfirm() {
						logDeleteClick(FileBrowserExtendActivity.this, "1");
						deleteFlag = "1";
						
						FileDeleteTask task = new FileDeleteTask(FileBrowserExtendActivity.this);
						task.executeOnExecutor(BackgroundTask.executor, new Void[0]);
					}

					@Override
					public void onBack() {
					}
					
				};
				this.deleteDialog = deleteDialog;
			}
			
			// The check keeps a second tap from reopening a dialog that is already showing.
			if(!deleteDialog.isShowing()){
				deleteDialog.showDialog();
			}
		} else if (v.equals(selectBox)) {
			// None or some selected means "select all", directly once selectAll is set or through
			// the dialog in mode 1; all selected means clear.
			if (selectBox.getState() == GroupSelectBox.SelectionState.NONE_SELECTED
					|| selectBox.getState() == GroupSelectBox.SelectionState.MULT_SELECTED) {
				if (selectAll) {
					selectedItems.clear();
					selectedItems.addAll(files);
				} else {
					showSelectDialog(1, null);
				}
			} else if (selectBox.getState() == GroupSelectBox.SelectionState.ALL_SELECTED) {
				selectedItems.clear();
			}
			
			// Runs at once even when the dialog opens, and the dialog callback calls it again
			// after a confirm.
			updateSelectState();
		}
	}

	/**
	 * The dialog and its callback are created once and reused; each call sets the mode and item
	 * the callback will apply on confirm.
	 */
	public final void showSelectDialog(int selectMode, CleanFileRecord pendingItem) {
		if (selectDialog == null) {
			selectDialog = new Style5ConfirmDialog(this, true);
			selectDialog.height = (int) getResources().getDimension(R.dimen.dialog_common_large_height);
			selectDialog.notice1View.setText(Html.fromHtml(getString(R.string.filecategory_bigfile_title_select_text_one)));
			selectDialog.notice2View.setText(R.string.filecategory_bigfile_title_select_text_two);
			selectDialog.noticeText.setText(R.string.filecategory_bigfile_title_select_text_check);
			selectDialog.dismissListener = new ConfirmDialog.DismissListener() {
				
				@Override
				public void onDismiss(boolean canceled) {
					// Takes selectAll from the dialog checkbox while its row is visible; with that
					// row hidden, selectAll becomes true.
					selectAll = selectDialog.noticeCheckLayout.getVisibility() == View.VISIBLE ? selectDialog.noticeCheckBox.isChecked() : true;
					picPopFlag = selectAll ? "1" : "0";
					
					if (entrance == 7) {
						StatEvent event = new StatEvent();
						event.name = "lf_pic_pop";
						event.type = "2";
						event.value = picPopFlag;
						Analytics.report(event);
					}
				}
			};
			
			selectDialogCallback = new BigFileSelectCallback();
		}
		
		selectDialogCallback.selectMode = selectMode;
		selectDialogCallback.pendingItem = pendingItem;
		
		selectDialog.buttonListener = selectDialogCallback;
		
		selectDialog.showDialog();
	}
	
	/**
	 * The group header and delete button are hidden when the current listing is empty and shown
	 * otherwise.
	 */
	public final void updateEmptyView() {
		if (files.isEmpty()) {
			emptyView.setVisibility(View.GONE);
			cleanButton.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			cleanButton.setVisibility(View.VISIBLE);
		}
	}
}
