package memory.boost.accessibility;

import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * 加速无障碍事件处理器接口。
 */
public interface AccessibilityBoostHandler {
    /**
     * 处理无障碍事件方法。
     *
     * @param event 事件回调参数。
     */
    void handleEvent(AccessibilityEvent event);

    void handleCommand(Intent intent);

    void start();

    /**
     * The dispatcher passes on the intent it received in onUnbind.
     */
    void stop(Intent intent);
}
