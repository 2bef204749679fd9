/*
 * Deletes every directory named cache, in any letter case, that sits directly inside a package
 * folder under the shared Android/data directory, and does nothing when external storage is not
 * mounted.
 */
package app.cache.scan;

import android.content.Context;
import android.os.Environment;

import app.storage2.StorageUtil;
import app.cache.FileUtils;

import java.io.File;

/**
 * 清理安装在外部存储的缓存目录
 */
public final class CacheDirCleaner implements Runnable {

    public final Context context;

    public CacheDirCleaner(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        Context context = this.context;
        if (!StorageUtil.isExternalStorageMounted()) {
            return;
        }

        //过滤器
        CacheDirFilter cacheDirFilter = new CacheDirFilter();

        File mExtFilesDir = context.getExternalCacheDir();
        //优先通过外部缓存目录推导Android/data目录，失败时使用默认路径
        File tmp = null;
        try {
            // If there is no external cache directory, the chained calls throw and the catch falls
            // back to the default Android/data path under external storage.
            tmp = mExtFilesDir.getParentFile().getParentFile();
        } catch (Exception e) {
            e.printStackTrace();
            tmp = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "data");
        }
        //例如：外部缓存目录为mnt/sdcard/Android/data/com.package.name/cache
        //其上两级目录即为mnt/sdcard/Android/data

        File[] rootDirs = tmp.listFiles();
        // A missing or unreadable directory lists as null, so the cleaner stops.
        if (rootDirs == null) {
            return;
        }

        for (File rootDir : rootDirs) {
            //获取rootDir下的所有名字为cache的目录
            File[] files = rootDir.listFiles(cacheDirFilter);
            // Entries that are files rather than folders also list as null and are skipped.
            if (files == null) {
                continue;
            }
            for (File file : files) {
                FileUtils.deletePath(file.getPath());
            }
        }
    }
}
