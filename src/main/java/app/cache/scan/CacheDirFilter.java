/*
 * Accepts any file or folder whose name is "cache" ignoring case, such as "Cache".
 */
package app.cache.scan;

import java.io.File;
import java.io.FileFilter;

/**
 * 用于过滤Android/data下的cache目录，见{@link CacheDirCleaner#run()}
 *
 */
public final class CacheDirFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        return pathname.getName().toLowerCase().equals("cache");
    }
}
