/*
 * Accepts file names that end with the given suffix, matching case exactly; an empty suffix
 * accepts every name.
 */
package app.cache;

import java.io.File;
import java.io.FilenameFilter;

public final class SuffixFilter implements FilenameFilter {
    public final String suffix;

    public SuffixFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(suffix);
    }
}
