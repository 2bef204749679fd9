/*
 * Walks a directory tree recursively. It passes files accepted by filter to callback and asks
 * callback which subdirectories to enter. Setting cancelled stops the walk at the next entry.
 */
package c.g.a.g.f.scan;

import app.storage.StoragePaths;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;

public class FileScanner {
    public FileScanCallback callback;
    public FilenameFilter filter;
    public boolean cancelled = false;
    public boolean ignoreVisited = false;
    public HashSet<String> visitedPaths = new HashSet<>();

    /**
     * Returns false only when cancelled; an unlistable directory or a caught exception returns
     * true. Descent stops at depth 4 unless ignoreVisited is set: from depth 3 a child is scanned
     * at depth 4, where depth + 1 = 5 ends it.
     */
    public final boolean scanDirectory(String tag, File dir, int depth) {
        try {
            if (cancelled) {
                return false;
            } else {
                File[] files = dir.listFiles();
                if (files == null) {
                    return true;
                } else {
                    for (File file : files) {
                        if (cancelled) {
                            return false;
                        }

                        // skip the storage root at the top level and directories listed as visited
                        boolean visited = (depth == 0 && file.getPath().equals(StoragePaths.rootDirectory)) || (!ignoreVisited && visitedPaths.contains(dir.getPath().toLowerCase()));
                        if (!visited) {
                            if (file.isFile()) {
                                if (filter == null || filter.accept(file.getParentFile(), file.getName())) {
                                    callback.onFileFound(file);
                                }
                            } else if (file.isDirectory() && callback.shouldScanDirectory(file) && (depth + 1 < 5 || ignoreVisited)) {
                                try {
                                    // The result is ignored. After a cancelled sub-scan, this
                                    // loop's own cancelled check returns false.
                                    scanDirectory(tag, file, depth + 1);
                                } catch (StackOverflowError error) {
                                    error.printStackTrace();
                                }
                            }
                        }
                    }

                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
