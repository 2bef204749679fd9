/*
 * Drives the expandable scan-result list: each ItemGroup is a group row with a progress wheel and
 * a tri-state select box, and its children list mixes CleanItem rows with the FileItem rows listed
 * under them. Row binding happens in createGroupView and createChildView, which attach listener
 * objects that call back into toggleItemSelect, toggleGroupSelect, showFileDialog and the static
 * showItemDetail. Selection changes go to ScanManager's size totals or to a sticky CpuStats event,
 * and updateAllSelectState then posts whether every group is unselected. Dialogs are built once in
 * the constructor and reused for each tap, so a listener or text set for one tap stays until the
 * next tap replaces it. When a group's wheel reaches full progress, its ProgressDoneEvent is
 * posted once per adapter, because the constructor resets those flags.
 */
package app.clean.list;

import android.support.v4.app.Fragment;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.expandlist.GroupedExpandableAdapter;
import app.ui.expandlist.RunningAppInfo;
import app.cache.model.AppCacheItem;
import app.cache.model.CacheEntryBean;
import app.cache.model.CleanItem;
import app.cache.model.CleanItem2;
import app.cache.model.CleanType;
import app.cache.model.FileItem;
import app.cache.model.FolderItem;
import app.cache.model.ItemGroup;
import app.cache.model.SizedItem;
import app.clean.scan.ScanManager;
import app.clean.scan.model.RunningAppItem;
import app.clean.view.GalleryAdapter;
import cleanup.scan.events.CleanTaskState;
import cleanup.scan.events.CpuStats;
import cleanup.scan.events.JunkCategory;
import cleanup.scan.events.ProgressDoneEvent;
import cleanup.scan.events.ScanNoteState;
import cleanup.file.types.FileTypeMapper;
import app.dialog.DisableAppInfoDialog;
import app.dialog.ResidueDialog;
import app.dialog.Style1ConfirmDialog;
import app.dialog.Style2ConfirmDialog;
import app.dialog.Style4ConfirmDialog;
import app.ignorelist.IgnoreListDialog;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import app.storage2.size.FormattedSize;
import app.storage2.image.ImageLoader;
import app.clean.main.util.image.ImageLoader2;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.file.FileType;
import com.pelmezo.cleanmst.ui.view.GroupSelectBox;
import com.pelmezo.cleanmst.ui.view.ItemCheckBox;
import com.pelmezo.cleanmst.ui.view.ProgressWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 第一开始是一个进度条的
 * <p>
 * 之后会显示一个列表
 * <p>
 * 第一个是一个Item 显示的头部会多个 子目录
 * <p>
 * 当Group 有 Select的时候 会进行选中操作
 */
public class CleanListAdapter extends GroupedExpandableAdapter<ItemGroup> {

    /**
     * Dialogs are created once per adapter and reused. Each show replaces their texts and
     * listeners, so a later caller must set everything it depends on before showing.
     */
    public ResidueDialog clearDialog;
    public ResidueDialog nextDialog;
    public ResidueDialog selectDialog;
    public Style2ConfirmDialog detailDialog;
    public Style4ConfirmDialog confirmDialog;
    public DisableAppInfoDialog ignoreListDialog;
    public Style1ConfirmDialog galleryTipsDialog;

    /**
     * Shared scan singleton. Its state gates showItemDetail, and addSize keeps the running
     * selected-size totals that item toggles adjust.
     */
    public ScanManager cleanManager;
    public Fragment fragment;

    public String emptyText = "";

    /**
     * The fragment must already be attached, because getActivity() supplies the activity that owns
     * every dialog built below.
     */
    public CleanListAdapter(List<ItemGroup> groups, Fragment fragment) {
        super(groups, fragment.getActivity());
        this.fragment = fragment;
        this.cleanManager = ScanManager.getInstance();
        android.support.v4.app.FragmentActivity activity = fragment.getActivity();

        clearDialog = new ResidueDialog(activity, true);
        clearDialog.setTitle(R.string.clean_dialog_title);
        clearDialog.setMsg1Text(R.string.clean_dialog_message1);
        clearDialog.setConfirmText(R.string.common_select);
        clearDialog.setCancelText(R.string.common_cancel);

        nextDialog = new ResidueDialog(activity, true);
        nextDialog.setConfirmText(R.string.clean_dialog_btn_next);
        nextDialog.setCancelText(R.string.clean_dialog_btn_all);
        nextDialog.setMsg1Text(R.string.clean_dialog_message1);

        selectDialog = new ResidueDialog(activity, true);
        selectDialog.setConfirmText(R.string.common_select);
        selectDialog.setCancelText(R.string.common_cancel);
        selectDialog.setMsg1Text(R.string.clean_dialog_message1);

        galleryTipsDialog = new Style1ConfirmDialog(activity, true);
        galleryTipsDialog.setTitle(R.string.clean_dialog_title);
        galleryTipsDialog.setMessage1Text(R.string.clean_gallery_thumbnails_dialog_tips);
        galleryTipsDialog.setConfirmText(R.string.common_ok);
        galleryTipsDialog.setCancelText(R.string.common_cancel);

        detailDialog = new Style2ConfirmDialog(activity, true);

        confirmDialog = new Style4ConfirmDialog(activity, true);

        // The ignore dialog's title and confirm label are filled in here once, and its tip text is
        // hidden for the adapter's whole lifetime.
        ignoreListDialog = new DisableAppInfoDialog(activity, true);
        String title = context.getString(R.string.add_to_ignore_list_act_title);
        ignoreListDialog.titleView.setText(title);
        ignoreListDialog.confirmView.setText(ignoreListDialog.activity.getString(R.string.dialog_add_to_ignorelist));
        ignoreListDialog.tipTextView.setVisibility(View.GONE);

        // Clears the done flags on all ProgressDoneEvent constants. Without this, a new adapter
        // after an earlier scan would never post progress-done events, because onProgress posts
        // only while a flag is false.
        ProgressDoneEvent.resetAll();
    }

    /**
     * Static entry used by the row listeners. While a deletion is running (state DELETE_ING) it
     * does nothing. Otherwise it opens either an ignore-list dialog for a running-app item or the
     * shared detail dialog for anything else.
     */
    public static void showItemDetail(CleanListAdapter adapter, CleanItem cleanItem, FormattedSize formatSize) {
        if (!adapter.cleanManager.state.equals(CleanTaskState.DELETE_ING)) {
            // 显示dialog文件详情
            if (cleanItem.type == CleanType.MEMORY) {
                // A MEMORY item is assumed to be a RunningAppItem. The cast fails for any other
                // class carrying that type.
                RunningAppInfo info = ((RunningAppItem) cleanItem).appInfo;
                IgnoreListDialog dialog = new IgnoreListDialog(adapter.fragment.getActivity(), info);
                dialog.buttonGroup.setVisibility(View.INVISIBLE);
                dialog.singleButton.setVisibility(View.VISIBLE);
                dialog.listener = new ShowDetailListener(adapter, info);
                dialog.show();
                Analytics.log("junk_mb_bom");
            } else {
                // String.replace removes every occurrence of each external-storage root. For
                // example, "/storage/emulated/0/Download/x.apk" with root "/storage/emulated/0"
                // becomes "/Download/x.apk".
                String path = cleanItem.getPath();
                HashSet<String> sdPaths = StorageUtil.getExternalStoragePaths(adapter.context);
                for (String sdPath : sdPaths) {
                    path = path.replace(sdPath, "");
                }
                adapter.detailDialog.titleView.setText(adapter.getItemTitle(cleanItem));
                String sizeMessage = "" + adapter.context.getResources().getString(R.string.clean_dialog_message_size)
                        + " : " + formatSize.format();
                adapter.detailDialog.message1View.setText(sizeMessage);
                adapter.detailDialog.setTextOrHide(adapter.detailDialog.message1View, sizeMessage);
                // Only RESIDUE and AD items are cast to FolderItem to report their folder and file
                // counts. Every other type clears message 2.
                if (cleanItem.type == CleanType.RESIDUE || cleanItem.type == CleanType.AD) {
                    adapter.detailDialog.setMessage2("" + adapter.context.getResources().getString(R.string.clean_dialog_message_contain)
                            + " : " + ((FolderItem) cleanItem).getFolderCount() + " " + adapter.context.getResources().getString(R.string.clean_dialog_message_folder)
                            + " , " + ((FolderItem) cleanItem).getFileCount() + " " + adapter.context.getResources().getString(R.string.clean_dialog_message_file));
                } else {
                    adapter.detailDialog.setMessage2(null);
                    // Strips the item's title from the displayed path, leaving the containing
                    // folder. In the example above, a title of "x.apk" leaves "/Download/". Every
                    // match is removed, including any inside folder names.
                    path = path.replace(cleanItem.getTitle(), "");
                }
                // System-cache rows get no path line, since message 3 is set to null for them.
                if (cleanItem.type == CleanType.SYS_CACHE) {
                    //当为系统缓存时 不用显示path
                    adapter.detailDialog.setMessage3(null);
                } else {
                    adapter.detailDialog.setMessage3("" + adapter.context.getResources().getString(R.string.clean_dialog_message_path)
                            + " : " + path);
                }
                adapter.detailDialog.showDialog();
                Analytics.log("det_dia_show");

                // Checked against the full, unstripped path. A missing path counts as not a file
                // and takes the folder or app-cache labels below.
                final boolean isFile = (new File(cleanItem.getPath()).exists()) && (new File(cleanItem.getPath())).isFile();
                FileType type = FileTypeMapper.getFileType(cleanItem.getPath());
                if (isFile) {
                    // The confirm label depends on the FileType ordinal. Ordinals 0 and 1 get the
                    // media label, 2 through 5 get the file label, and any other ordinal gets the
                    // folder label.
                    switch (type.ordinal()) {
                        case 0:
                        case 1:
                            adapter.detailDialog.setConfirmText(R.string.clean_dialog_media_yes_btn);
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            adapter.detailDialog.setConfirmText(R.string.clean_dialog_file_yes_btn);
                            break;
                        default:
                            adapter.detailDialog.setConfirmText(R.string.clean_dialog_folder_yes_btn);
                    }
                } else if (cleanItem.type != CleanType.SYS_CACHE) {
                    adapter.detailDialog.setConfirmText(R.string.clean_dialog_folder_yes_btn);
                } else {
                    adapter.detailDialog.setConfirmText(R.string.clean_dialog_app_cache_yes_btn);
                }
                // The listener receives the same isFile and type used to pick the label, so the
                // button text and the action taken on dismiss come from one check.
                adapter.detailDialog.dismissListener = new OpenFileListener(adapter, isFile, type, cleanItem);
            }
        }
    }

    /**
     * Binds one child row. Children of a group are either CleanItem rows (isItem true) or FileItem
     * rows beneath them, and each kind inflates its own layout.
     */
    @Override
    public View createChildView(final int groupPosition, final int childPosition,
                                boolean isLastChild, View convertView, final ViewGroup parent) {
        final ItemGroup itemGroup = items.get(groupPosition);
        final SizedItem sizedItem = (SizedItem) getChild(groupPosition, childPosition);
        // 0 为 CleanItem, 1 为其下的 FileItem
        switch (sizedItem.isItem() ? 0 : 1) {
            // CleanItem row: title, formatted size, tri-state box, icon by type, plus tap for
            // detail or expand and long-press for ignore.
            case 0: {
                final CleanItem cleanItem = (CleanItem) sizedItem;
                ViewHolder viewHolder = null;
                // The holder is stored under the layout id as tag key. A recycled view inflated
                // for the sub-item layout returns null here and is re-inflated instead of being
                // bound with the wrong holder.
                if (convertView != null) {
                    viewHolder = (ViewHolder) convertView.getTag(R.layout.fragment_clean_main_list_item);
                }
                if (viewHolder == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context)
                            .inflate(R.layout.fragment_clean_main_list_item, parent, false);
                    viewHolder.background = convertView.findViewById(R.id.clean_main_list_item_bg);
                    viewHolder.icon = (ImageView) convertView.findViewById(R.id.clean_main_list_item_icon);
                    viewHolder.title = (TextView) convertView.findViewById(R.id.clean_main_list_item_title);
                    viewHolder.checkBox = (GroupSelectBox) convertView.findViewById(R.id.clean_main_list_item_check);
                    viewHolder.checkBox.setStateImages(
                            R.drawable.common_select_empty,
                            R.drawable.common_select_mult,
                            R.drawable.common_select_all);
                    viewHolder.sizeText = (TextView) convertView.findViewById(R.id.clean_main_list_item_size);
                    viewHolder.unitText = (TextView) convertView.findViewById(R.id.clean_main_list_item_unit);
                    viewHolder.foreground = convertView.findViewById(R.id.clean_main_list_item_foreground);
                    convertView.setTag(R.layout.fragment_clean_main_list_item, viewHolder);
                }
                viewHolder.title.setText(getItemTitle(cleanItem));
                // Decimal formatting splits the size into a number and a unit, shown in separate
                // text views.
                final FormattedSize formatSize = StorageUtil.formatSizeDecimal(cleanItem.getSize());
                viewHolder.sizeText.setText(formatSize.text);
                viewHolder.unitText.setText("" + formatSize.unit);
                // selectState is tri-state. A partially checked file list shows the multi-selected
                // image.
                viewHolder.checkBox.setState(cleanItem.selectState);

                final List<SizedItem> children = itemGroup.children;
                // indexOf scans the whole children list. The last entry of the group gets the
                // bottom-rounded background set below.
                boolean isLastItem = children.indexOf(cleanItem) == children.size() - 1;
                // Items in a SYS_CACHE group never show a select box, so they cannot be toggled
                // from this row.
                viewHolder.checkBox.setVisibility(itemGroup.type.equals(CleanType.SYS_CACHE) ? View.GONE : View.VISIBLE);
                // A new listener is built on each bind, so a recycled row always acts on the item
                // it currently shows.
                viewHolder.checkBox.setOnClickListener(new ItemClickListener(this, itemGroup, cleanItem));

                // 检测是否是忽略的
                if (cleanItem.type == CleanType.MEMORY && cleanItem instanceof RunningAppItem) {
                    RunningAppItem memoryItem = ((RunningAppItem) cleanItem);
                    // The foreground overlay is shown only for running-app rows. It is
                    // semi-transparent grey (alpha 0x80) when the app is on the ignore list and
                    // fully transparent otherwise, and it is hidden for every other type.
                    viewHolder.foreground.setVisibility(View.VISIBLE);
                    RunningAppInfo info = memoryItem.appInfo;
                    viewHolder.foreground.setBackgroundColor(info != null && info.ignored ? 0x80F6F6F6 : 0x00000000);
                } else {
                    viewHolder.foreground.setVisibility(View.GONE);
                }
                // The icon source is chosen by the ordinal of cleanItem.type. On each branch both
                // loaders are addressed before the icon is assigned, because the row may have been
                // recycled from another item with its own pending image.
                switch (cleanItem.type.ordinal()) {
                    case 0:
                        // Under this ordinal, only AppCacheItem rows load an image from their
                        // path. Other items show the fixed system-cache icon.
                        if (cleanItem instanceof AppCacheItem) {
                            ImageLoader2.with(context).into(viewHolder.icon);
                            ImageLoader.getInstance().display(cleanItem.getPath(), viewHolder.icon);
                        } else {
                            ImageLoader.getInstance().clear(viewHolder.icon);
                            ImageLoader2.with(context).into(viewHolder.icon);
                            viewHolder.icon.setImageResource(R.drawable.clean_item_sys_cache_icon);
                        }
                        break;
                    case 5:
                    case 9:
                        ImageLoader2.with(context).into(viewHolder.icon);
                        ImageLoader.getInstance().display(cleanItem.getPath(), viewHolder.icon);
                        break;
                    case 6:
                        // For this type ordinal the icon depends on the file's own FileType.
                        // Ordinals 0, 1 and 4 get an asynchronous load with the item type's icon
                        // as placeholder, and others show the static type icon.
                        FileType type = FileTypeMapper.getFileType(cleanItem.getPath());
                        switch (type.ordinal()) {
                            case 0:
                            case 1:
                            case 4:
                                ImageLoader.getInstance().clear(viewHolder.icon);
                                ImageLoader2.ImageRequest request = new ImageLoader2.ImageRequest(cleanItem.getPath(), viewHolder.icon);
                                request.placeholderRes = cleanItem.type.iconRes;
                                // Maps FileType ordinal to request kind: 0 gives kind 1, 1 gives
                                // kind 2, and 4 gives kind 0.
                                request.kind = type.ordinal() == 0 ? 1 : (type.ordinal() == 1 ? 2 : 0);
                                request.sizeMode = 1;
                                ImageLoader2.with(context).submit(request);
                                break;
                            default:
                                ImageLoader.getInstance().clear(viewHolder.icon);
                                ImageLoader2.with(context).into(viewHolder.icon);
                                viewHolder.icon.setImageResource(cleanItem.type.iconRes);
                        }
                        break;
                    default:
                        ImageLoader.getInstance().clear(viewHolder.icon);
                        ImageLoader2.with(context).into(viewHolder.icon);
                        viewHolder.icon.setImageResource(cleanItem.type.iconRes);
                }
                //设置item的背景
                int backgroundResorce = isLastItem ? R.drawable.common_list_item_round_rect_bottom_selector : R.drawable.common_list_item_white_selector;
                // Tap expands or shows detail through ExpandClickListener. Long-press goes to
                // IgnoreLongClickListener. Both are handed the formatted size computed above so
                // the dialog matches the row.
                viewHolder.background.setBackgroundResource(backgroundResorce);
                viewHolder.background.setOnClickListener(new ExpandClickListener(this, cleanItem, formatSize, children));
                viewHolder.background.setOnLongClickListener(new IgnoreLongClickListener(this, itemGroup, cleanItem, children, formatSize));
            }
            break;
            case 1: {
                // FileItem row under a CleanItem: a plain checkbox instead of the tri-state box,
                // with no per-type icon logic.
                final FileItem fileItem = (FileItem) sizedItem;
                ViewHolder viewHolder = null;
                if (convertView != null) {
                    viewHolder = (ViewHolder) convertView.getTag(R.layout.fragment_clean_main_list_sub_item);
                }
                if (viewHolder == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context)
                            .inflate(R.layout.fragment_clean_main_list_sub_item, parent, false);
                    viewHolder.background = convertView.findViewById(R.id.clean_main_list_sub_item_bg);
                    viewHolder.icon = (ImageView) convertView.findViewById(R.id.clean_main_list_sub_item_icon);
                    viewHolder.title = (TextView) convertView.findViewById(R.id.clean_main_list_sub_item_title);
                    viewHolder.subCheckBox = (ItemCheckBox) convertView.findViewById(R.id.clean_main_list_sub_item_check);
                    viewHolder.subCheckBox.uncheckedResId = R.drawable.common_select_empty;
                    viewHolder.subCheckBox.checkedResId = R.drawable.common_select_all;
                    viewHolder.sizeText = (TextView) convertView.findViewById(R.id.clean_main_list_sub_item_size);
                    viewHolder.unitText = (TextView) convertView.findViewById(R.id.clean_main_list_sub_item_unit);
                    convertView.setTag(R.layout.fragment_clean_main_list_sub_item, viewHolder);
                }

                // 查找所属的 CleanItem
                CleanItem parentCleanItem = null;
                // The parent CleanItem is the first item-kind child whose key equals this file's
                // key. If none matches, it stays null and is passed as null to both listeners.
                List<SizedItem> children = itemGroup.children;
                for (int i = 0, len = children.size(); i < len; i++) {
                    SizedItem sizedItem1 = children.get(i);
                    if (sizedItem1.getKey().equals(fileItem.getKey()) && (sizedItem1.isItem())) {
                        parentCleanItem = (CleanItem) sizedItem1;
                        break;
                    }
                }

                // Same last-row check as for item rows, but the next statement overrides it with
                // the plain white selector.
                boolean isLastItem = children.indexOf(fileItem) == children.size() - 1;
                int backgroundResorce = isLastItem ? R.drawable.common_list_item_round_rect_bottom_selector : R.drawable.common_list_item_white_selector;
                viewHolder.background.setBackgroundResource(backgroundResorce);

                viewHolder.background.setBackgroundResource(R.drawable.common_list_item_white_selector);

                // The check images are set again on each bind, not only when the holder is
                // created.
                viewHolder.subCheckBox.uncheckedResId = R.drawable.common_select_empty;
                viewHolder.subCheckBox.checkedResId = R.drawable.common_select_all;
                viewHolder.subCheckBox.setChecked(fileItem.isChecked());
                // ItemToggleListener receives the group, so a file toggle can refresh the group's
                // tri-state as well.
                viewHolder.subCheckBox.setOnClickListener(new ItemToggleListener(this, itemGroup, fileItem));
                //文件夹图标

                if (fileItem.level == 1) {
                    // Level-1 file items are CacheEntryBean entries: no checkbox, and the icon is
                    // loaded from info.path. Deeper levels show a checkbox and the dustbin icon.
                    viewHolder.subCheckBox.setVisibility(View.GONE);
                    CacheEntryBean item = (CacheEntryBean) fileItem;
                    ImageLoader2.with(context).into(viewHolder.icon);
                    ImageLoader.getInstance().display(item.info.path, viewHolder.icon);
                } else {
                    viewHolder.subCheckBox.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().clear(viewHolder.icon);
                    ImageLoader2.with(context).into(viewHolder.icon);
                    viewHolder.icon.setImageResource(R.drawable.clean_main_subitem_dustbin);
                }

                viewHolder.title.setText(fileItem.getTitle());
                FormattedSize formatKmg = StorageUtil.formatSizeDecimal(fileItem.getSize());
                viewHolder.sizeText.setText(formatKmg.text);
                viewHolder.unitText.setText("" + formatKmg.unit);
                final CleanItem finalParentCleanItem = parentCleanItem;
                // Tap and long-press handlers get the parent item looked up above, which may be
                // null when no key matched.
                viewHolder.background.setOnClickListener(new ItemDetailClickListener(this, fileItem, finalParentCleanItem));
                viewHolder.background.setOnLongClickListener(new ItemLongClickListener(this, finalParentCleanItem, fileItem, children, itemGroup));
            }
        }
        return convertView;
    }

    /**
     * Binds a group header: icon, title, category size, tri-state select box and the scan progress
     * wheel, whose completion posts a one-time done event.
     */
    @Override
    public View createGroupView(final int groupPosition, boolean isGroupExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            // Same per-layout tag keying as in createChildView, so a child-layout view passed in
            // is never bound as a group header.
            viewHolder = (ViewHolder) convertView.getTag(R.layout.fragment_clean_main_list_group);
        }
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.fragment_clean_main_list_group, parent, false);
            viewHolder.background = convertView.findViewById(R.id.clean_main_list_group_bg);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.clean_main_list_group_icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.clean_main_list_group_title);
            viewHolder.progressWheel = (ProgressWheel) convertView.findViewById(R.id.clean_main_list_group_progress);
            viewHolder.checkBox = (GroupSelectBox) convertView.findViewById(R.id.clean_main_list_group_check);
            viewHolder.sizeText = (TextView) convertView.findViewById(R.id.clean_main_list_group_size);
            viewHolder.checkBox.setStateImages(
                    R.drawable.common_select_empty,
                    R.drawable.common_select_mult,
                    R.drawable.common_select_all);
            viewHolder.divider = convertView.findViewById(R.id.clean_main_list_group_divider);
            convertView.setTag(R.layout.fragment_clean_main_list_group, viewHolder);
        }

        final ItemGroup group = items.get(groupPosition);

        // Counts as expanded only if the group has children. An expanded empty group keeps the
        // fully rounded background and hides the divider.
        boolean groupExpanded = isGroupExpanded && group.getChildCount() != 0;

        viewHolder.background.setBackgroundResource(groupExpanded ?
                R.drawable.common_list_item_round_rect_top_selector : R.drawable.common_list_item_round_rect_selector);
        viewHolder.divider.setVisibility(groupExpanded ? View.VISIBLE : View.GONE);
        viewHolder.icon.setImageResource(group.type.groupIconRes);
        viewHolder.title.setText(group.title);

        // The header size comes from the JunkCategory total for the group's type, not from summing
        // the children. It therefore does not change when individual items are deselected.
        long size = JunkCategory.fromType(group.type).getSize();
        FormattedSize formatKmg = StorageUtil.formatSizeDecimal(size);
        viewHolder.sizeText.setText(formatKmg.toString());
        viewHolder.checkBox.setState(group.selectState);

        // Group box click. For one type ordinal, selecting an unselected group first selects
        // children with no file types and sends children with file types to a confirmation dialog.
        // Every other case simply toggles the whole group.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stays true unless the pass below finds child types to confirm, in which case the
                // plain group toggle is skipped.
                boolean noSelectedItem = true;

                switch (group.type.ordinal()) {
                    case 2: {
                        // An already selected group skips this pass, leaving noSelectedItem true,
                        // so the group toggle below deselects everything.
                        if (!group.isSelected()) {
                            HashSet<FileType> fileTypes = new HashSet<>();
                            List<SizedItem> childrens = group.children;
                            ArrayList<CleanItem2> recommend = new ArrayList<>(childrens.size());

                            for (SizedItem sizedItem : childrens) {
                                if (sizedItem.isItem()) {
                                    CleanItem2 cleanItem2 = (CleanItem2) sizedItem;
                                    // Children already selected are left alone and add nothing to
                                    // the totals again.
                                    if (cleanItem2.isSelected()) continue;
                                    HashSet<FileType> mTypes = cleanItem2.fileTypes;
                                    // A child with a non-empty file-type set needs confirmation,
                                    // so it is queued and its types merged. A child with none is
                                    // selected at once and its size added to the ResidueFileSize
                                    // total.
                                    if (!mTypes.isEmpty()) {
                                        fileTypes.addAll(mTypes);
                                        recommend.add(cleanItem2);
                                    } else {
                                        cleanManager.addSize(CpuStats.ResidueFileSize, cleanItem2.size);
                                        cleanItem2.setSelected(true);
                                    }
                                }
                            }

                            // 检测是否有选中的
                            noSelectedItem = fileTypes.isEmpty();
                            // Example: three children, X with a non-empty type set, Y with an
                            // empty set, Z already selected. Y is selected, X is queued, and since
                            // 3 differs from 1 the group becomes multi-selected and clearDialog
                            // opens for X alone.
                            if (!noSelectedItem) {
                                /**
                                 * 检测类型是否全选
                                 */
                                if (childrens.size() != recommend.size()) {
                                    // The children list also holds FileItem rows, so any FileItem
                                    // child makes the sizes differ and marks the group
                                    // multi-selected as well.
                                    group.selectState = GroupSelectBox.SelectionState.MULT_SELECTED;
                                    notifyDataSetChanged();
                                }
                                updateAllSelectState();
                                // A single candidate uses clearDialog with its own file preview.
                                // Several candidates share nextDialog, with their titles joined by
                                // ", " (for example "A, B") and a gallery of all of them.
                                if (recommend.size() == 1) {
                                    showFileDialog(clearDialog, recommend.get(0));
                                    clearDialog.dismissListener = new ClearSectionListener(CleanListAdapter.this, group);
                                } else {
                                    StringBuilder names = new StringBuilder();
                                    HashSet<FileType> allTypes = new HashSet<>();
                                    for (CleanItem2 item : recommend) {
                                        if (names.length() != 0) {
                                            names.append(", ");
                                        }
                                        allTypes.addAll(item.fileTypes);
                                        names.append(item.title);
                                    }
                                    // nextDialog's height is recomputed from the merged types
                                    // before the window size is set from that height.
                                    nextDialog.titleView.setText(names.toString());
                                    nextDialog.setFileTypesText(allTypes);
                                    nextDialog.updateHeight(allTypes);
                                    nextDialog.gallery.setAdapter(new GalleryAdapter(nextDialog.activity, recommend));
                                    Analytics.log("clean_sen_ file");
                                    nextDialog.setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, nextDialog.height);
                                    nextDialog.show();
                                    // The callback is attached after show(). It replaces the
                                    // callback from any earlier group click.
                                    nextDialog.cleanListener = new ClearSectionCallback(CleanListAdapter.this, group, recommend);
                                }
                            }
                        }
                    }
                    break;

                    default:
                        break;

                }

                // Reached when no child needed confirmation or the group was already selected. The
                // whole group then flips between all and none.
                if (noSelectedItem) {
                    toggleGroupSelect(group);
                }

            }
        });
        // Spinning groups get a full wheel and a spin speed. Finished groups stop and hide the
        // wheel and reveal the select box, except for BIG_FILE groups, whose box stays hidden.
        if (group.spinning) {
            viewHolder.progressWheel.setProgress(1.0f);
            viewHolder.progressWheel.setSpinSpeed(1.5f);
        }
        if (group.finished) {
            viewHolder.progressWheel.stopSpinning();
            viewHolder.progressWheel.setVisibility(View.GONE);

            viewHolder.checkBox.setVisibility(group.type.equals(CleanType.BIG_FILE) ? View.GONE : View.VISIBLE);
        }

        // The callback is replaced on every bind, so only the latest binding of this header
        // reports progress.
        viewHolder.progressWheel.setCallback(new ProgressWheel.ProgressCallback() {
            @Override
            public void onProgress(float progress) {
                // Acts only at exactly 1.0 progress, and never for APK or BIG_FILE groups.
                if (progress == 1.0f && group.type != CleanType.APK && group.type != CleanType.BIG_FILE) {
                    ProgressDoneEvent event;
                    // Maps type ordinals 8, 0, 2 and 9 to their own events. Every other ordinal
                    // falls back to the SD-card event, so several types can share it.
                    switch (group.type.ordinal()) {
                        case 8:
                            event = ProgressDoneEvent.AdProgressDoneEvent;
                            break;
                        case 0:
                            event = ProgressDoneEvent.CacheProgressDoneEvent;
                            break;
                        case 2:
                            event = ProgressDoneEvent.ResidueProgressDoneEvent;
                            break;
                        case 9:
                            event = ProgressDoneEvent.MemoryProgressDoneEvent;
                            break;
                        default:
                            event = ProgressDoneEvent.SDCardProgressDoneEvent;
                    }
                    // The done flag is set before posting, so repeated callbacks and later rebinds
                    // post each event at most once until resetAll runs again.
                    if (!event.isDone()) {
                        event.done = true;
                        CleanApplication.eventBus.post(event);
                    }
                }
            }
        });
        return convertView;
    }

    public static final int defaultIndex = 0;


    /**
     * Lookup from keys 0, 1, 2 and 10 to detail strings, filled by an instance initializer.
     * SparseIntArray.get returns 0 for any other key unless a default is passed.
     */
    public SparseIntArray detailResIds = new SparseIntArray() {
        {
            put(0, R.string.clean_subitem_detail_result_0);
            put(1, R.string.clean_subitem_detail_result_1);
            put(2, R.string.clean_subitem_detail_result_2);
            put(10, R.string.clean_subitem_detail_result_10);
        }
    };

    public int pendingCount = 0;

    /**
     * RESIDUE items are read through CleanItem2's title field. Every other type uses getTitle().
     */
    public final String getItemTitle(CleanItem item) {
        if (item.type.equals(CleanType.RESIDUE)) {
            return ((CleanItem2) item).title;
        }
        return item.getTitle();
    }

    /**
     * Posts ScanNoteState.NONE when every group is NONE_SELECTED, otherwise NOT_NOTE. The loop
     * stops at the first group with any selection, and with zero groups the result is NONE.
     */
    public final void updateAllSelectState() {
        boolean isallNoneSelected = true;
        for (int i = 0; i < getGroupCount(); i++) {
            isallNoneSelected = getItemAt(i).selectState.equals(GroupSelectBox.SelectionState.NONE_SELECTED);
            if (!isallNoneSelected) break;
        }
        CleanApplication.eventBus.post(isallNoneSelected ? ScanNoteState.NONE : ScanNoteState.NOT_NOTE);
    }

    /**
     * Flips one item between all and none. A multi-selected item becomes ALL_SELECTED, because
     * only ALL_SELECTED turns into NONE_SELECTED.
     */
    public final void toggleItemSelect(ItemGroup group, CleanItem item) {
        // 进行反选操作
        item.selectState = item.selectState == GroupSelectBox.SelectionState.ALL_SELECTED ?
                GroupSelectBox.SelectionState.NONE_SELECTED : GroupSelectBox.SelectionState.ALL_SELECTED;
        // Each of the item's files follows the item's new state, then the group recomputes its own
        // tri-state from its children.
        for (FileItem fileItem : (item).files) {
            fileItem.setChecked(item.isSelected());
        }
        group.refreshState(false);
        // Adds a signed delta to the category total. For example, selecting a 4096-byte item adds
        // 4096, and deselecting it adds -4096.
        long size = item.isSelected() ? item.getSize() : -item.getSize();
        cleanManager.addSize(CpuStats.fromType(group.type), size);
        notifyDataSetChanged();
        updateAllSelectState();
    }

    /**
     * Loads the item into the given ResidueDialog before sizing its window, since the dialog's
     * height is read after setResidueGroup.
     */
    public final void showFileDialog(ResidueDialog clearDialog, CleanItem2 item) {
        Analytics.log("clean_sen_ file");
        clearDialog.setResidueGroup(item);
        clearDialog.setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, clearDialog.height);
        clearDialog.show();
    }

    /**
     * Flips the whole group between all and none and pushes the same state to every item child and
     * its files. Unlike toggleItemSelect, it replaces the category total instead of applying a
     * delta.
     */
    public final void toggleGroupSelect(final ItemGroup group) {
        // 进行全选操作
        group.selectState = group.selectState == GroupSelectBox.SelectionState.ALL_SELECTED ?
                GroupSelectBox.SelectionState.NONE_SELECTED : GroupSelectBox.SelectionState.ALL_SELECTED;
        // Only item-kind children are updated directly. FileItem children are reached through
        // their parent item's files list.
        for (SizedItem sizedItem : group.children) {
            if (sizedItem.isItem()) {
                CleanItem item = (CleanItem) sizedItem;
                item.selectState = group.selectState;
                for (FileItem fileItem : item.files) {
                    fileItem.setChecked(group.isSelected());
                }
            }
        }
        // 刷新UI
        notifyDataSetChanged();
        updateAllSelectState();
        // The total becomes the full JunkCategory size when selected and 0 when not. It is written
        // into the shared CpuStats constant for the type.
        long size = group.isSelected() ? JunkCategory.fromType(group.type).getSize() : 0L;
        CpuStats sizeEvent = CpuStats.fromType(group.type);
        sizeEvent.size = size;
        // Posted as sticky, so a subscriber that registers later still receives the latest total.
        CleanApplication.eventBus.postSticky(sizeEvent);
    }


    /**
     * One holder class serves the group, item and sub-item layouts. Fields that a layout lacks
     * stay null, which is why each layout keys its holder under its own tag.
     */
    public class ViewHolder {
        public ImageView icon;
        public GroupSelectBox checkBox;
        public TextView title;
        public TextView sizeText;
        public ProgressWheel progressWheel; // only on group
        public TextView unitText;
        public View background;
        public ItemCheckBox subCheckBox; // only on child
        public View foreground; // only on memory item
        public View divider; // only on group
    }
}
