/*
 * Hosts the app manager screen, with an AppManagerActivityHost controller that handles fragment
 * navigation and gets the first chance at back presses. On creation it registers with the image
 * loader and the event bus and reads the intent extras. It starts an InitTask on the background
 * executor only when usage-stats access is granted. Intent extras schedule dismissal of the
 * disable-animation page, either after 300 ms or after an uninstall wait that a NameHolder event
 * can end early, and every dismissal path also posts a ModelMarker.
 */
package com.pelmezo.cleanmst.functions.appmanager.activity

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Process
import com.pelmezo.cleanmst.CleanApplication
import com.pelmezo.cleanmst.functions.boost.accessibility.disable.view.AppsDisableAnimPage
import app.ui.base.FragmentHostActivity
import app.ui.fragment.FragmentNavigator
import app.clean.main.core.task.BackgroundTask
import app.manager.main.InitTask
import app.manager.main.AppManagerActivityHost
import memory.boost.accessibility.AccessibilityGuideFloatWindow
import app.boost.disable.model.ModelMarker
import app.boost.disable.model.NameHolder
import app.storage2.image.ImageLoader
import app.storage2.log.Logger

// 应用管家页
class AppManagerActivity : FragmentHostActivity<FragmentNavigator>() {
    /**
     * Set only when an intent asks to wait for an uninstall. The NameHolder handler acts only
     * while it is true and clears it, so later events are ignored.
     */
    var waitingForUninstall = false
    /**
     * Kept so the NameHolder handler can cancel the 15-second timeout once the uninstall finishes.
     */
    var waitTimeoutRunnable: WaitAppUninstallTimeoutRunnable? = null

    override fun onBackPressed() {
        // The cast holds because createController returns an AppManagerActivityHost, and a true
        // result consumes the back press.
        if ((controller as AppManagerActivityHost).handleBackPress()) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)

        ImageLoader.init(applicationContext)
        ImageLoader.getInstance().register(this)

        CleanApplication.eventBus.register(this)

        // 处理arguments或extras
        handleIntent(intent)

        val appOpsManager = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager

        var granted = false
        // MODE_DEFAULT defers to the manifest permission check, while any other mode decides
        // directly; for example, MODE_IGNORED gives false.
        val mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", Process.myUid(), packageName)
        if (mode == AppOpsManager.MODE_DEFAULT) {
            granted = checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED
        } else {
            granted = mode == AppOpsManager.MODE_ALLOWED
        }

        // 检查是否有查看最近应用程序的权限
        if (granted) {
            InitTask(this).executeOnExecutor(BackgroundTask.DEFAULT_EXECUTOR)
        }
    }

    override fun onDestroy() {
        ImageLoader.getInstance().unregister(this)
        CleanApplication.eventBus.unregister(this)
        AccessibilityGuideFloatWindow.dismissGuide(false)

        super.onDestroy()
    }

    override fun createController(): FragmentNavigator {
        return AppManagerActivityHost(this)
    }

    fun onEventMainThread(event: NameHolder) {
        Logger.log("testuser AppManagerActivity", "DisableAccessibilityUninstallFinishEvent")
        if (waitingForUninstall) {
            waitingForUninstall = false

            // The cleanup runs 4000 ms later. It removes the pending timeout from
            // CleanApplication.mainHandler so the dismissal and the ModelMarker post do not repeat
            // at the 15-second mark.
            CleanApplication.postDelayed(Runnable {
                waitTimeoutRunnable?.let { CleanApplication.mainHandler.removeCallbacks(it) }
                AppsDisableAnimPage.dismiss()
                CleanApplication.eventBus.post(ModelMarker())
            }, 4000)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    fun handleIntent(intent: Intent?) {
        if (intent != null) {
            var runnable: Runnable? = null
            var delayMillis = 0L
            // The close flag takes priority, so when it is set wait_app_uninstall is never read.
            // With neither flag the method returns without scheduling anything.
            if (intent.getBooleanExtra("delay_close_float_view", false)) {
                runnable = Runnable {
                    AppsDisableAnimPage.dismiss()
                    CleanApplication.eventBus.post(ModelMarker())
                }
                delayMillis = 300L
            } else {
                if (!intent.getBooleanExtra("wait_app_uninstall", false)) return
                waitingForUninstall = true
                // Stored so that a later NameHolder event can remove it before it fires.
                runnable = WaitAppUninstallTimeoutRunnable().also { waitTimeoutRunnable = it }
                delayMillis = 15000L
            }

            runnable?.let { CleanApplication.postDelayed(it, delayMillis) }
        }
    }

    /**
     * Runs 15 s after an uninstall wait begins unless a NameHolder event removes it first, and it
     * does the same dismissal as the other paths.
     */
    inner class WaitAppUninstallTimeoutRunnable : Runnable {
        override fun run() {
            Logger.log("testuser AppManagerActivity", "WaitAppUninstallTimeoutRunnable")
            AppsDisableAnimPage.dismiss()
            CleanApplication.eventBus.post(ModelMarker())
        }
    }

    companion object {
        @JvmStatic
        fun createStatisticsIntent(context: Context, enterStatistics: Int): Intent {
            val intent = Intent(context, AppManagerActivity::class.java).apply {
                putExtra("extra_for_enter_statistics", enterStatistics)
                // The extra flag is added only when the context is not an Activity.
                if (context !is Activity) {
                    addFlags(268435456)
                }
            }
            return intent
        }
    }
}
