/*
 * Copies the given list's elements into its own ArrayList, so later changes to the caller's list
 * don't show here. A null list throws NullPointerException.
 */
package app.ads.events.load;

import app.ui.expandlist.RunningAppInfo;

import java.util.ArrayList;
import java.util.List;

public class ItemBuffer {

    public final List<RunningAppInfo> items;

    public ItemBuffer(List<RunningAppInfo> list) {
        ArrayList arrayList = new ArrayList();
        this.items = arrayList;
        arrayList.addAll(list);
    }
}
