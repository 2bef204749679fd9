/*
 * Shared holder for the running-app list: ScanResultTask fills items, selectedItems, the byte
 * totals and the select-all state, then orders items with sizeComparator.
 */
package app.clean.scan;

import android.content.Context;

import app.config.AppConfig;
import app.ui.expandlist.RunningAppInfo;
import app.analytics2.AppPrefs;
import app.clean.scan.model.RunningAppItem;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.ui.view.GroupSelectBox;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** 正在运行的应用列表、选中列表及整体选择状态 */
public class CleanSelection {

    public static CleanSelection instance;
    public Context context = null;
    public ArrayList<RunningAppItem> items = null;
    public GroupSelectBox.SelectionState selectAllState = null;
    public long totalSize = 0;
    public long selectedSize = 0;
    public List<RunningAppItem> selectedItems = null;
    public boolean loading = false;
    /** 未忽略的排在前面，其余按内存从大到小排序 */
    public Comparator<RunningAppItem> sizeComparator = new Comparator<RunningAppItem>() {
        // Non-ignored apps come first; within a group larger memory sorts earlier, e.g. comparing
        // memory 100 against 300 returns 200, so the 300 item leads.
        @Override
        public int compare(RunningAppItem first, RunningAppItem second) {
            RunningAppInfo info = first.appInfo;
            boolean ignored = info.ignored;
            return ignored && !second.appInfo.ignored ? 1
                    : !ignored && second.appInfo.ignored ? -1
                    : (int) (second.appInfo.memory - info.memory);
        }
    };
    public AppPrefs settings;

    /**
     * Reads AppConfig.instance.prefs, so AppConfig must be initialised before the first
     * getInstance call.
     */
    public CleanSelection() {
        context = CleanApplication.getAppContext();
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        selectAllState = GroupSelectBox.SelectionState.NONE_SELECTED;

        settings = AppConfig.instance.prefs;
    }

    public static CleanSelection getInstance() {
        if (instance == null) {
            instance = new CleanSelection();
        }
        return instance;
    }

    /**
     * Answered by the preferences object captured at construction.
     */
    public boolean isEnabled() {
        return settings.isMemoryJunkScanEnabled();
    }

    /**
     * Declares no methods; ScanResultTask expects the instance it receives to be
     * CleanService.ScanListenerImpl.
     */
    public interface ScanListener {
    }
}
