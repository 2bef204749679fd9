/*
 * Accepts a name only when it is one or more ASCII digits, such as "1234", rejecting "12a" and
 * empty names.
 */
package app.system.proc;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public final class PidDirFilter implements FilenameFilter {
    public Pattern digitsPattern = Pattern.compile("^[0-9]+$");
    
    @Override
    public boolean accept(File dir, String name) {
        return digitsPattern.matcher(name).matches();
    }
}
