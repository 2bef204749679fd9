/*
 * Starts the CPU clean and scan animation activities and passes their parameters as intent extras.
 * getInstance makes one shared instance on its first call. That instance holds the cleaning flag,
 * which startCleanAnim sets and CleanResetTask clears, so clean requests that arrive in between
 * are ignored.
 */
package app.cpu.anim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelmezo.cleanmst.functions.cpu.anim.CpuCleanAnimActivity;
import com.pelmezo.cleanmst.functions.cpu.anim.CpuScanAnimActivity;

import app.cpu.temp.CpuTempUtils;

public class CpuAnimLauncher {
   public static CpuAnimLauncher instance;
   public long lastCleanTime = 0L;
   public boolean cleaning = false;

   public void startCleanAnim(Context context, int startTemp, int endTemp, int tempUnit) {
      // Only one clean animation at a time until the reset task clears the flag
      if(!this.cleaning) {
         // The numeric unit becomes its suffix text, and the activity receives that string, not
         // the number.
         String unitSuffix = CpuTempUtils.temperatureUnitSuffix(tempUnit);
         int defaultType = CpuCleanAnimActivity.DEFAULT_TYPE;
         Intent intent = new Intent(context, CpuCleanAnimActivity.class);
         if(!(context instanceof Activity)) {
            // Required when starting an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         }

         intent.putExtra("intent_extra_start_temp", startTemp);
         intent.putExtra("intent_extra_end_temp", endTemp);
         intent.putExtra("intent_extra_temp_unit", unitSuffix);
         context.startActivity(intent);
         // Time and flag are set only after startActivity returns; if it throws, the flag stays
         // false and a later call can try again.
         this.lastCleanTime = System.currentTimeMillis();
         this.cleaning = true;
      }
   }

   public void startScanAnim(Context context, int scanType) {
      int defaultType = CpuScanAnimActivity.DEFAULT_TYPE;
      Intent intent = new Intent(context, CpuScanAnimActivity.class);
      if(!(context instanceof Activity)) {
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }

      // Scan requests have no guard flag, so each call sends a new start request.
      intent.putExtra("intent_extra_scan_type", scanType);
      context.startActivity(intent);
   }

   public static CpuAnimLauncher getInstance() {
      if(instance == null) {
         instance = new CpuAnimLauncher();
      }

      return instance;
   }
}
