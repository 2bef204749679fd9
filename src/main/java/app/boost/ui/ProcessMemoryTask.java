/*
 * Sums the PSS memory of every pid in a RunningAppInfo and stores the total back on that object,
 * then counts down the shared latch. A caller can run one task per app on worker threads and await
 * the latch until every total is written.
 */
package app.boost.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import app.ui.expandlist.RunningAppInfo;
import app.storage2.log.Logger;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class ProcessMemoryTask implements Runnable {


    public Context context;

    public CountDownLatch latch;

    public RunningAppInfo memoryHolder;

    public ProcessMemoryTask(Context context, CountDownLatch latch, RunningAppInfo memoryHolder) {
        this.context = context;
        this.latch = latch;
        this.memoryHolder = memoryHolder;
    }


    @Override
    public void run() {
        ArrayList<Integer> pidList = this.memoryHolder.pids;
        // getProcessMemoryInfo takes an int array, so the boxed pid list is copied into one.
        int[] pids = new int[pidList.size()];
        for (int i = 0; i < pids.length; i++) {
            pids[i] = pidList.get(i).intValue();
        }
        Logger.log("PCMgr", "获取内存值：" + pids);
        // "activity" is the activity manager service name. The result holds one MemoryInfo per
        // pid, and getTotalPss is in kilobytes. Example: pids at 10240 and 5120 kB give 15360.
        Debug.MemoryInfo[] memoryInfos = ((ActivityManager) this.context.getSystemService("activity")).getProcessMemoryInfo(pids);
        int memory = 0;
        // A null result leaves the total at 0.
        if (memoryInfos != null) {
            for (Debug.MemoryInfo memoryInfo : memoryInfos) {
                memory += memoryInfo.getTotalPss();
            }
        }
        this.memoryHolder.memory = memory;
        // The latch counts down only after memory is stored, so a thread released by await reads
        // the final value.
        this.latch.countDown();
    }
}
