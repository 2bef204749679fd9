/*
 * Keeps its own list of running-app entries. The constructor copies the given list's elements, so
 * later changes to the caller's list do not appear here.
 */
package app.model.flags;

import app.ui.expandlist.RunningAppInfo;

import java.util.ArrayList;
import java.util.List;

public class ItemListHolder {
   public final List<RunningAppInfo> items = new ArrayList<RunningAppInfo>();

   public ItemListHolder(List<RunningAppInfo> items) {
      this.items.addAll(items);
   }
}
