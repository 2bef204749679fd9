/*
 * Wraps a CategoryFile's name, size and path as a selectable list row, starting unselected.
 */
package app.group.select;

import app.cpu.temp.CpuTempUtils;

import com.pelmezo.cleanmst.functions.filecategory.CategoryFile;

public class CategoryFileItem {
    public int category;
    public String name;
    public boolean selected; // 是否选中
    public String path;
    public long size;

    public CategoryFileItem(CategoryFile file, int category) {
        // Stores the value mapped by documentItemIconRes, not the category number passed in.
        this.category = CpuTempUtils.documentItemIconRes(category);
        name = file.name;
        size = file.size;
        this.path = file.path;
        selected = false;
    }
}
