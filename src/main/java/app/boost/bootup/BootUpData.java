/*
 * Carries the data that BootUpNotificationPresenter renders into the boot-up notification.
 */
package app.boost.bootup;

import android.graphics.drawable.Drawable;

import java.util.List;

public class BootUpData {
   public int count;
   public List<Drawable> icons;
   public String buttonText = "";
   /**
    * 1 selects the time text in buildNotification; any other value selects the memory text.
    */
   public int type;

   public BootUpData(int type2, int count2) {
      this.type = type2;
      this.count = count2;
   }
}
