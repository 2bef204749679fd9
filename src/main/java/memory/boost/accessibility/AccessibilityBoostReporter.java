package memory.boost.accessibility;

import android.content.Context;

import app.util.log.FileLogger;

/**
 * 加速无障碍服务通用错误报表器，用于汇报一些通用的错误。
 */
public class AccessibilityBoostReporter {
    /**
     * Every error type is written to this one file, so entries are told apart only by the type
     * string.
     */
    public static final String REPORT_FILE = "accessibility_boost_report.txt";

    // 任务超时错误
    static final String ERROR_TYPE_TASK_TIME_OUT = "ERROR_TYPE_TASK_TIME_OUT";

    // 找不到提示框错误
    static final String ERROR_TYPE_FIND_ALERT_FAILED = "ERROR_TYPE_FIND_ALERT_FAILED";

    // 找不到提示框确定按钮错误
    static final String ERROR_TYPE_FIND_ALERT_OK_BUTTON_FAILED = "ERROR_TYPE_FIND_ALERT_OK_BUTTON_FAILED";

    // 点击提示框确定按钮错误
    static final String ERROR_TYPE_CLICK_ALERT_OK_BUTTON_FAILED = "ERROR_TYPE_CLICK_ALERT_OK_BUTTON_FAILED";

    // 找不到强行停止应用按钮错误
    static final String ERROR_TYPE_FIND_FORCE_BUTTON_FAILED = "ERROR_TYPE_FIND_FORCE_BUTTON_FAILED";

    // 点击强行停止应用按钮错误
    static final String ERROR_TYPE_CLICK_FORCE_BUTTON_FAILED = "ERROR_TYPE_CLICK_FORCE_BUTTON_FAILED";

    // 等待停止应用超时错误
    static final String ERROR_TYPE_WAIT_APP_STOP_TIME_OUT = "ERROR_TYPE_WAIT_APP_STOP_TIME_OUT";

    // 找不到 已安装应用详细信息 页错误
    static final String ERROR_TYPE_FIND_INSTALLED_APP_DETAILS_FAILED = "ERROR_TYPE_FIND_INSTALLED_APP_DETAILS_FAILED";

    public AccessibilityBoostReporter(Context context) {
        context.getApplicationContext();
    }

    /**
     * The reporter argument is never read. Only errorType and the fixed file name reach the
     * writer, so a null reporter works.
     */
    public static void reportError(AccessibilityBoostReporter reporter, String errorType) {
        FileLogger.writeLog(errorType, REPORT_FILE);
    }
}
