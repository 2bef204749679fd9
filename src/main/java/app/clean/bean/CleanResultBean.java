/*
 * Groups a list of ignore entries as one expandable-list item and pairs them with a CleanType
 * summary.
 */
package app.clean.bean;

import app.cache.model.CleanType;
import app.ui.expandlist.ItemGroup;

import java.util.List;

public class CleanResultBean extends ItemGroup {

    public CleanType summary;

    public CleanResultBean(List<? extends IgnoreBean> items, CleanType summary) {
        super(items);
        this.summary = summary;
    }
}
