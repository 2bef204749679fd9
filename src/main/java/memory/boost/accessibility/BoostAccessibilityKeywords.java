package memory.boost.accessibility;

import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 加速 AccessibilityService 使用到的文本标签与控件ID关键字表。
 */

public class BoostAccessibilityKeywords {
    //常见的 强行停止 按键 ID
    public static final List<String> forceStopButtonIds = new ArrayList<>();

    // 常见的 强行停止 文本标签
    public static final List<String> forceStopLabels = new ArrayList<>();

    // 常见的系统弹出窗口操作的 确定 按钮 ID
    public static final List<String> systemDialogButtonIds = new ArrayList<>();

    // 常见的对话框的 确定 文本标签
    public static final List<String> okLabels = new ArrayList<>();

    // 对话框的 类名
    public static final List<String> dialogClassNames = new ArrayList<>();

    // 禁用 文本标签
    public static final List<String> disableLabels = new ArrayList<>();

    // 卸载 文本标签
    public static final List<String> uninstallLabels = new ArrayList<>();

    // 恢复出厂设置 标签
    public static final List<String> factoryResetLabels = new ArrayList<>();

    // 清除缓存 标签
    public static final List<String> clearCacheLabels = new ArrayList<>();

    // 设置页子页面的 类名
    public static final List<String> subSettingsClassNames = new ArrayList<>();

    static {
        // Full view ids in package:id/name form. The label lists below hold bare names without a
        // package prefix.
        forceStopButtonIds.add("com.android.settings:id/force_stop_button");
        forceStopButtonIds.add("miui:id/v5_icon_menu_bar_primary_item");

        forceStopLabels.add("force_stop");
        forceStopLabels.add("common_force_stop");
        forceStopLabels.add("finish_application");


        // button1 is the platform id of a dialog's positive button.
        systemDialogButtonIds.add("android:id/button1");

        okLabels.add("dlg_ok");
        okLabels.add("ok");

        // The platform dialog is named through its class. The others are written as strings
        // because those classes are not on this build's classpath.
        dialogClassNames.add(AlertDialog.class.getName());
        dialogClassNames.add("com.htc.widget.HtcAlertDialog");
        dialogClassNames.add("com.yulong.android.view.dialog.AlertDialog");

        clearCacheLabels.add("clear_cache_btn_text");
        subSettingsClassNames.add("com.android.settings.SubSettings");

        disableLabels.add("disable_text");
        uninstallLabels.add("uninstall_ok");
        factoryResetLabels.add("app_factory_reset");
    }
}
