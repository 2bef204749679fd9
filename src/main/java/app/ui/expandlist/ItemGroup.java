/*
 * Holds a list of children, kept by reference, and exposes indexed access and the child count.
 */
package app.ui.expandlist;

import java.util.List;

public class ItemGroup<T> {
    public List<T> children;

    public ItemGroup(List<T> children) {
        this.children = children;
    }

    public T getChildAt(int position) {
        return children.get(position);
    }

    public int getChildCount() {
        return children.size();
    }
}
