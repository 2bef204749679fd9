/*
 * Holds one duplicate-photo group for the list, where children are laid out three per row, so the
 * child count is a row count.
 */
package app.duplicate.photo;

import app.ui.expandlist.ItemGroup;

import java.util.ArrayList;
import java.util.List;

// 页面展示的ListView数据（由于grid(每行3列)的存在不一样）
public class PagedGroupList extends ItemGroup<PhotoItem> {
    public String keyword;
    public boolean expanded;
    public List<PhotoItem> items = new ArrayList<>();
    public long totalSize = 0;

    public PagedGroupList(List<PhotoItem> children) {
        super(children);
        this.keyword = "";
        this.expanded = false;
        this.items = children;
    }

    @Override
    public int getChildCount() {
        // Rows are rounded up: 7 photos give 7/3+1 = 3 rows, 6 give 2, and an empty group gives 0.
        int size = children.size() / 3 + 1;
        // 每行3个，按行数向上取整
        return children.size() % 3 == 0 ? size - 1 : size;
    }
}
