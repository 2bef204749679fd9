/*
 * Adds a title and a type number chosen by each subclass to an ItemGroup built over a list.
 */
package app.cputemp;

import app.ui.expandlist.ItemGroup;

import java.util.List;

public abstract class BaseCpuAdapter<T> extends ItemGroup<T> {
    public BaseCpuAdapter(List<T> appItems) {
        super(appItems);
    }

    public abstract int getType();

    public String title;
}
