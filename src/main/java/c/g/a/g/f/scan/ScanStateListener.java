/*
 * Callbacks through which a scan sub-task reports that it finished or was cancelled.
 */
package c.g.a.g.f.scan;

import app.view.animation.contract.AnimationController;

public interface ScanStateListener {
    void onTaskCancelled(AnimationController task);

    void onTaskFinished(AnimationController task);
}
