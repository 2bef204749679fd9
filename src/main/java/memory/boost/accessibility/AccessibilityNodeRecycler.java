package memory.boost.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 无障碍节点实例回收器。
 */
public class AccessibilityNodeRecycler {
    /**
     * 待回收的无障碍节点。
     */
    public final Map<AccessibilityNodeInfo, AccessibilityNodeInfo> nodes = new HashMap<AccessibilityNodeInfo, AccessibilityNodeInfo>();

    /**
     * 回收无障碍节点。
     */
    public void recycleNodes() {
        final Map<AccessibilityNodeInfo, AccessibilityNodeInfo> nodes = this.nodes;
        if (nodes == null || nodes.size() == 0) {
            return;
        }

        for (final Map.Entry<AccessibilityNodeInfo, AccessibilityNodeInfo> entry : nodes.entrySet()) {
            // Once recycled, a node must not be used by anyone who still holds it.
            entry.getValue().recycle();
        }
        this.nodes.clear();
    }

    /**
     * 添加一个需要回收的无障碍节点。
     */
    public void addNode(final AccessibilityNodeInfo node) {
        // Null nodes are ignored, so callers can pass lookup results without checking them.
        if (node != null) {
            nodes.put(node, node);
        }
    }
}
