package memory.boost.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.accessibility.AccessibilityEvent;

import app.storage2.flags.FeatureFlags;
import app.storage2.log.Logger;

/**
 * 加速模块使用的无障碍服务。
 */

@SuppressLint("NewApi")
public class BoostAccessibilityService extends AccessibilityService {
    private static final String TAG = "BoostAccessibilityService";

    /**
     * Modes 1 to 3 choose the dispatcher's active handler.
     */
    public static final int MODE_FORCE_STOP = 1;
    public static final int MODE_NODE = 2;
    public static final int MODE_GESTURE = 3;
    /**
     * This is a command value, not a mode. 0xffff is 65535, far outside the mode range, so the two
     * cannot collide.
     */
    public static final int MODE_GESTURE_ACTION_BACK = 0xffff; // 执行返回操作的命令

    public static final String KEY_COMMAND = "extra_key_command";

    public AccessibilityBoostReporter reporter; // 错误报告器
    public AccessibilityNodeRecycler nodeRecycler; // 无障碍节点回收器

    /**
     * Kept static so setMode can be called before the service connects. onServiceConnected applies
     * it to the new dispatcher.
     */
    public static int pendingMode; // 待选择的模式
    public static AccessibilityBoostDispatcher dispatcher = null; // 无障碍事件操作模式处理器

    public static boolean globalActionEnabled = false;

    public void performBackAction() {
        // The back action runs only when FeatureFlags.backActionAllowed is set.
        if (FeatureFlags.backActionAllowed) {
            performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
        }
    }

    @Override
    public void onAccessibilityEvent(final AccessibilityEvent event) {
        Logger.log(TAG, "onAccessibilityEvent: " + event.toString());
        // While globalActionEnabled is set, every event only triggers back, and no handler sees
        // it.
        if (BoostAccessibilityService.globalActionEnabled) {
            performBackAction();
        } else {
            if (dispatcher != null) {
                if (dispatcher.activeHandler != null) {
                    dispatcher.handleEvent(event);
                }
                // Nodes gathered during this event are recycled after it, even when no handler is
                // active.
                nodeRecycler.recycleNodes();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra reads as 0. That is not the back command, so it is forwarded to the
            // active handler.
            int command = intent.getIntExtra(KEY_COMMAND, 0);
            if (command == MODE_GESTURE_ACTION_BACK) {
                performBackAction();
            } else {
                if (dispatcher != null) {
                    if (dispatcher.activeHandler != null) {
                        dispatcher.handleCommand(intent);
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds an intent for onStartCommand. MODE_GESTURE_ACTION_BACK triggers back, and any other
     * value reaches the active handler.
     */
    public static Intent createCommandIntent(Context context, int command) {
        Intent intent = new Intent(context, BoostAccessibilityService.class);
        intent.putExtra(KEY_COMMAND, command);
        return intent;
    }

    public static void setMode(int mode) {
        BoostAccessibilityService.pendingMode = mode;
        if (dispatcher != null) {
            dispatcher.selectHandler(mode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onInterrupt() {
        Logger.log(TAG, "onInterrupt");
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();

        Logger.log(TAG, "onServiceConnected");

        reporter = new AccessibilityBoostReporter(this);
        nodeRecycler = new AccessibilityNodeRecycler();

        // The mode stored through setMode before connection takes effect here.
        dispatcher = new AccessibilityBoostDispatcher(nodeRecycler, reporter, this, BoostAccessibilityService.pendingMode);
        dispatcher.start();

        if (globalActionEnabled) {
            performBackAction();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (dispatcher != null) {
            dispatcher.stop(intent);
            // Cleared so that a later setMode only records the pending mode.
            dispatcher = null;
        }
        return super.onUnbind(intent);
    }
}
