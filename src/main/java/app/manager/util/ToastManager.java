/*
 * Shows toasts on the main thread for any caller. showToast creates a new ToastManager, which
 * replaces the static handler with one bound to the main looper, then sends the code's report
 * value as the message's what. The handler maps that value back to a string resource and shows it.
 */
package app.manager.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import app.cpu.temp.CpuTempUtils;
import app.util.log.FileLogger;

import com.pelmezo.cleanmst.CleanApplication;

import java.lang.ref.WeakReference;

public class ToastManager {
    public static ToastHandler handler;

    public static void showToast(int code) {
        new ToastManager();
        handler.sendEmptyMessage(CpuTempUtils.reportCodeValue(code));
    }

    public ToastManager() {
        handler = new ToastHandler(this);
    }


    public static class ToastHandler extends Handler {
        public WeakReference<ToastManager> managerRef = null;

        public ToastHandler(ToastManager owner) {
            super(Looper.getMainLooper());
            managerRef = new WeakReference<ToastManager>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            if (managerRef == null) {
                return;
            }
            int code = msg.what;
            // Code 0 shows msg.obj as a long toast and appends the same text to cpu_toast_log.txt.
            if (code == 0) {
                String logInfo = (String) msg.obj;
                Context ctx = CleanApplication.getAppContext();
                int duration = Toast.LENGTH_LONG;
                Toast.makeText(ctx, logInfo, duration).show();
                FileLogger.writeLog(logInfo, "cpu_toast_log.txt");
                return;
            }
            int msgId = -1;
            int[] values = CpuTempUtils.com$thunder$cleanmst$functions$appmanager$view$ZToastEnum$s$values();
            // Scans the first nine enum values in order and takes the message of the first whose
            // report code matches; with no match, msgId stays -1.
            for (int i = 0; i < 9; i++) {
                int reportCode = CpuTempUtils.reportCodeValue(values[i]);
                if (reportCode == code) {
                    msgId = CpuTempUtils.errorMessageRes(values[i]);
                    break;
                }
            }
            String message = CleanApplication.getAppContext().getString(msgId);
            Toast.makeText(CleanApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
