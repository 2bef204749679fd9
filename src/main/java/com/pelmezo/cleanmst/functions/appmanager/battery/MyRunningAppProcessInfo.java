/*
 * Copies the public fields of an ActivityManager.RunningAppProcessInfo into a subclass instance
 * that adds two timestamps, firstSeenTime and lastSeenTime, both starting at 0.
 */
package com.pelmezo.cleanmst.functions.appmanager.battery;

import android.app.ActivityManager;

public class MyRunningAppProcessInfo extends ActivityManager.RunningAppProcessInfo{

    /**
     * Only the pkgList reference is copied, so the copy and the source share one package-name
     * array.
     */
    public MyRunningAppProcessInfo(ActivityManager.RunningAppProcessInfo srcAppProcessInfo) {
        this.processName = srcAppProcessInfo.processName;
        this.pid = srcAppProcessInfo.pid;
        this.uid = srcAppProcessInfo.uid;
        this.pkgList = srcAppProcessInfo.pkgList;
        this.importance = srcAppProcessInfo.importance;
        this.lru = srcAppProcessInfo.lru;
        this.importanceReasonCode = srcAppProcessInfo.importanceReasonCode;
        this.importanceReasonPid = srcAppProcessInfo.importanceReasonPid;
        this.importanceReasonComponent = srcAppProcessInfo.importanceReasonComponent;
    }
    public MyRunningAppProcessInfo() {
    }

    public long firstSeenTime = 0;
    public long lastSeenTime = 0;
}
