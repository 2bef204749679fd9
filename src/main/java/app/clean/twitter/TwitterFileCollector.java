/*
 * Receives each file that FileScanner finds, appends it to one group and adds its length to that
 * group's running total; for example, 1000 bytes plus a 200-byte file gives 1200. It lets the
 * scanner descend into every directory.
 */
package app.clean.twitter;

import c.g.a.g.f.scan.FileScanCallback;

import java.io.File;

public class TwitterFileCollector implements FileScanCallback {
    public final TwitterCacheScanner.TwitterFileGroup group;

    @Override
    public boolean shouldScanDirectory(File file1) {
        return true;
    }

    @Override
    public void onFileFound(File file) {
        group.files.add(file);
        TwitterCacheScanner.TwitterFileGroup gropu = group;
        gropu.totalSize = group.totalSize + file.length();
    }

    public TwitterFileCollector(TwitterCacheScanner scanner, TwitterCacheScanner.TwitterFileGroup group) {
        this.group = group;
    }


}
