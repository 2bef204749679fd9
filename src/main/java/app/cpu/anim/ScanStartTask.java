/*
 * Sets resumePending on the scan activity before opening the purchase screen with the CPU start
 * type, so the flag is already set when that screen starts.
 */
package app.cpu.anim;

import com.pelmezo.cleanmst.ext.PurchaseActivity;
import com.pelmezo.cleanmst.functions.cpu.anim.CpuScanAnimActivity;

import c.g.a.ui.model.StartType;

public final class ScanStartTask implements Runnable {
   public final CpuScanAnimActivity activity;

   @Override
   public final void run() {
      CpuScanAnimActivity scanActivity = this.activity;
      scanActivity.resumePending = true;
      PurchaseActivity.launch(scanActivity, StartType.CPU);
   }

   public ScanStartTask(CpuScanAnimActivity activity) {
      this.activity = activity;
   }
}
