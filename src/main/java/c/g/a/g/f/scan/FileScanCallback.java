/*
 * FileScanner reports accepted files here and asks which directories to enter.
 */
package c.g.a.g.f.scan;

import java.io.File;

public interface FileScanCallback {
    void onFileFound(File file);

    boolean shouldScanDirectory(File file);
}
