package app.cleaner.core.util.filter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Accepts file names ending in one of the given extensions, in any letter case.
 */
public class ExtensionFilter implements FilenameFilter {
    public final String[] extensions;

    public ExtensionFilter(String... extensions) {
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File dir, String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (lower.endsWith("." + extension.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
