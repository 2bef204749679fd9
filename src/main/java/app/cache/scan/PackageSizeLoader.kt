/*
 * Fills cache, data and app sizes into AppCacheEntry objects and reports each one to a
 * StatsListener. Below Android O it reaches the hidden getPackageSizeInfo through reflection, and
 * results arrive later in PackageStatsObserver. From O on, it checks usage access and reads
 * StorageStatsManager synchronously. requestCounter counts delivered results, and onLoadFinished
 * fires once that count equals the requestId passed with an entry. isRunning remembers a passed
 * access check until the load finishes.
 */
package app.cache.scan

import android.Manifest
import android.app.AppOpsManager
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageManager
import android.content.pm.PackageStats
import android.os.Build
import android.os.Process
import android.os.storage.StorageManager
import app.cache.model.AppCacheEntry
import app.storage2.flags.FeatureFlags
import com.pelmezo.cleanmst.CleanApplication
import java.io.IOException
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicInteger

/**
 * 用于负责具体的缓存扫描
 * 1. 接收需要扫描缓存的包名信息
 * 2. 扫描缓存信息，更新
 */
class PackageSizeLoader(var callback: StatsListener?) {
    val context = CleanApplication.getAppContext()
    /**
     * Shared by both paths and never reset here. Each delivered result adds one, so requestIds are
     * compared against a running total.
     */
    var requestCounter = AtomicInteger(0)
    /**
     * Once true, later calls skip the usage-access check until the finishing path sets it back to
     * false.
     */
    var isRunning = false
    fun loadStats(app: AppCacheEntry, requestId: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val packageName = app.packageName
            // A null package name returns without touching the listener or the counter.
            if (packageName == null) return
            val pm = context.packageManager
            val method: Method
            try {
                // getMethod also searches the parent classes, where getPackageSizeInfo is declared;
                // the runtime class of pm does not declare it.
                if (FeatureFlags.externalCacheEnabled) {
                    method = pm.javaClass.getMethod(
                        "getPackageSizeInfo",
                        String::class.java,
                        IPackageStatsObserver::class.java
                    )
                } else {
                    method = pm.javaClass.getMethod(
                        "getPackageSizeInfo",
                        String::class.java,
                        IPackageStatsObserver::class.java
                    )
                }
                // The sizes are filled later, in onGetStatsCompleted, so loadStats returns before
                // the entry is updated.
                method.invoke(pm, packageName, PackageStatsObserver(app, requestId))
            } catch (e: Exception) {
                // On a reflection failure the entry keeps its old sizes and no callback is made.
                e.printStackTrace()
            }
        } else {
            // usage access is required to query storage stats
            val first = isRunning || run {
                val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                val mode = appOps.checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), context.packageName
                )
                // MODE_DEFAULT leaves the decision to the PACKAGE_USAGE_STATS permission grant.
                // Any other mode counts only if it is MODE_ALLOWED.
                if (mode == AppOpsManager.MODE_DEFAULT) {
                    context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED
                } else {
                    mode == AppOpsManager.MODE_ALLOWED
                }
            }
            if (first) {
                isRunning = true
                // Counted before the query. For example, the third entry of a load with requestId
                // 3 brings the counter to 3.
                requestCounter.incrementAndGet()
                try {
                    val storageStatsManager = context
                        .getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
                    val storageStats = storageStatsManager.queryStatsForUid(
                        StorageManager.UUID_DEFAULT,
                        try {
                            // A package that cannot be found passes uid -1 to queryStatsForUid.
                            val applicationInfo = context.packageManager
                                .getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
                            applicationInfo.uid
                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                            -1
                        }
                    )
                    // The cache, data and app byte counts map to size, dataSize and appSize.
                    app.size = storageStats.getCacheBytes()
                    app.dataSize = storageStats.getDataBytes()
                    app.appSize = storageStats.getAppBytes()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // With no listener set, this returns before isRunning is reset.
                callback?.onStatsLoaded(app) ?: return

                // For example, with requestIds 1 to 3 and the counter starting at 0, entries 1 and
                // 2 return here. The third matches and falls through to finish the load.
                if (requestCounter.get() != requestId) {
                    return
                }
            }
            // Reached either after the last request or at once when usage access is denied, in
            // which case no sizes are read.
            isRunning = false
            callback!!.onLoadFinished()
        }
    }

    inner class PackageStatsObserver(
        val target: AppCacheEntry,
        val requestId: Int
    ) : IPackageStatsObserver.Stub() {
        override fun onGetStatsCompleted(stats: PackageStats, succeed: Boolean) {
            // Counted first, so the requestId comparison below already includes this result.
            requestCounter.incrementAndGet()

            // The external cache is added only when the flag is on. For example, 4 MB internal
            // plus 1 MB external gives a size of 5 MB.
            target.size = stats.cacheSize +
                    (if (FeatureFlags.externalCacheEnabled) stats.externalCacheSize else 0L)
            target.dataSize = stats.dataSize
            target.appSize = stats.codeSize

            callback?.let {
                it.onStatsLoaded(target)
                if (requestCounter.get() != requestId) {
                    return
                }
                // Only the result whose requestId equals the counter reaches this call, so one
                // load ends with a single onLoadFinished.
                it.onLoadFinished()
            }
        }
    }

    /**
     * onStatsLoaded is called once per entry whose sizes were read. onLoadFinished is called when
     * the counter reaches the requestId.
     */
    interface StatsListener {
        fun onStatsLoaded(cache: AppCacheEntry)
        fun onLoadFinished()
    }
}
