package app.cache.model;

import com.pelmezo.cleanmst.functions.clean.file.FileType;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Residual files of an uninstalled app. Paths are relative to each storage root; keys are the
 * packages the residue belongs to, and the title is the app's name.
 */
public class CleanItem2 extends CleanItem implements FolderItem {
    public String pathId;
    public String packageName;
    public String rawPath;
    public final ArrayList<String> paths = new ArrayList<>();
    public final ArrayList<String> folders = new ArrayList<>();
    public final HashSet<String> keys = new HashSet<>();
    public final HashSet<FileType> fileTypes = new HashSet<>();
    public final ArrayList<String> imagePaths = new ArrayList<>();
    public final ArrayList<String> videoPaths = new ArrayList<>();

    public CleanItem2() {
        type = CleanType.RESIDUE;
    }

    @Override
    public String getKey() {
        return packageName == null ? "" : packageName;
    }

    public void setPath(String path) {
        this.path = path;
        mergePath(path);
    }

    public void mergePath(String path) {
        if (!paths.contains(path)) {
            paths.add(path);
        }
    }

    @Override
    public int getFolderCount() {
        return folders.size();
    }

    @Override
    public int getFileCount() {
        return files.size();
    }
}
