/*
 * Passes a compound button's checked state to the enable-super dialog, which then updates its mode
 * views on each toggle.
 */
package app.boost.enablesuper;

import android.widget.CompoundButton;

import com.pelmezo.cleanmst.functions.boost.enablesuper.EnableSuperDialogView;

public class EnableSuperCheckListener implements CompoundButton.OnCheckedChangeListener {
   public final EnableSuperDialogView dialogView;

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      this.dialogView.updateModeViews(isChecked);
   }

   public EnableSuperCheckListener(EnableSuperDialogView dialogView) {
      this.dialogView = dialogView;
   }
}
