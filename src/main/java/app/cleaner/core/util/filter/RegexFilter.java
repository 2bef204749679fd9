package app.cleaner.core.util.filter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts file names, or their extensions, that match the whole pattern.
 */
public class RegexFilter implements FilenameFilter {
    public final Pattern pattern;

    public RegexFilter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public boolean accept(File dir, String name) {
        int dot = name.lastIndexOf('.');
        return pattern.matcher(name).matches() || (dot >= 0 && pattern.matcher(name.substring(dot + 1)).matches());
    }
}
