package app.clean.main.function.scan.model;

import java.util.ArrayList;
import java.util.List;

import app.cache.model.CleanItem;

/**
 * A big file or folder found by the scan. An expanded record lists the file names it holds in children; key names the
 * image shown for it.
 */
public class FolderRecord extends CleanItem {
    public String name;
    public String key;
    public List<String> children = new ArrayList<>();

    @Override
    public String toString() {
        return "FolderRecord{name=" + name + ", path=" + path + ", size=" + size + ", expanded=" + expanded + ", children=" + children.size() + "}";
    }
}
