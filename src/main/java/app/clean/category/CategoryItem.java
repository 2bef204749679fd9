/*
 * Mutable card state filled in by CategoryManager: resource ids default to -1, size and count to
 * 0, and group stays 0 unless a subclass sets it.
 */
package app.clean.category;

import com.pelmezo.cleanmst.functions.clean.file.FileType;

public class CategoryItem {

    public int group = 0;

    public int id = -1;
    public int iconRes = -1;
    public int titleRes = -1;
    public long size = 0;
    public long count = 0;
    public int unitRes = -1;
    public int unitsRes = -1;
    public int instructionRes = -1;
    public FileType fileType = null;
    public boolean enabled = true;

    public CategoryItem(int id) {
        this.id = id;
    }

}
