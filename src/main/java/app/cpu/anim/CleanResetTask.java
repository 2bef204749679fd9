/*
 * Posts a TaskState on the application event bus, then clears the launcher's cleaning flag so
 * startCleanAnim accepts the next request.
 */
package app.cpu.anim;

import com.pelmezo.cleanmst.CleanApplication;

import app.monitor.bean.TaskState;

public class CleanResetTask implements Runnable {
   public final CpuAnimLauncher owner;

   public CleanResetTask(CpuAnimLauncher owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      CleanApplication.eventBus.post(new TaskState());
      this.owner.cleaning = false;
   }
}
