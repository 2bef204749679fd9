package app.cache.model;

import app.storage2.StorageUtil;

import com.pelmezo.cleanmst.ui.view.GroupSelectBox;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of the junk list. Its files are the rows shown under it when it is expanded, and its
 * select state follows them.
 */
public class CleanItem extends SizedItem {
    public CleanType type;
    public GroupSelectBox.SelectionState selectState = GroupSelectBox.SelectionState.NONE_SELECTED;
    public ArrayList<FileItem> files = new ArrayList<>();
    public boolean expanded;
    public boolean priority;
    public String title;
    public String path;
    public long size;

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    @Override
    public long getSize() {
        return size;
    }

    public String getSizeText() {
        return StorageUtil.formatSizeDecimal(getSize()).toString();
    }

    /**
     * The paths of the files, or the item's own path when it has none.
     */
    public List<String> getPathSet() {
        ArrayList<String> paths = new ArrayList<>();
        for (FileItem file : files) {
            paths.add(file.getPath());
        }
        if (paths.isEmpty() && path != null) {
            paths.add(path);
        }
        return paths;
    }

    public boolean hasChildren() {
        return !files.isEmpty();
    }

    public boolean isPriority() {
        return priority;
    }

    /**
     * Partly or fully selected.
     */
    public boolean isChecked() {
        return selectState != GroupSelectBox.SelectionState.NONE_SELECTED;
    }

    /**
     * Fully selected.
     */
    public boolean isSelected() {
        return selectState == GroupSelectBox.SelectionState.ALL_SELECTED;
    }

    public void setSelected(boolean selected) {
        selectState = selected ? GroupSelectBox.SelectionState.ALL_SELECTED
                : GroupSelectBox.SelectionState.NONE_SELECTED;
        for (FileItem file : files) {
            file.setChecked(selected);
        }
    }

    @Override
    public boolean isItem() {
        return true;
    }
}
