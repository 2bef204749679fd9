package com.pelmezo.cleanmst.functions.cpu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.config.AppConfig;
import app.cpu.anim.CpuAnimLauncher;
import app.data.DataStore;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.ext.SplashActivity;
import com.pelmezo.cleanmst.functions.cpu.activity.CpuActivity;
import com.pelmezo.cleanmst.functions.cpu.anim.CpuScanAnimActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolerTest {

    static void dump(View v, String ind) {
        if (!v.isShown()) return;
        if (v instanceof TextView) System.out.println(ind + v.getClass().getSimpleName() + " '" + ((TextView) v).getText() + "'");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void explore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(app);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d);
        if (d != null) {
            View root = d.getWindow().getDecorView();
            List<View> out = new ArrayList<>();
            root.findViewsWithText((ArrayList<View>) (List) out, "Continue", View.FIND_VIEWS_WITH_TEXT);
            out.get(0).performClick();
        }
        idle(500);
        System.out.println("AppConfig " + AppConfig.instance);
        List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            String pkg = "com.example.app" + i;
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pkg;
            pi.applicationInfo.nonLocalizedLabel = "App " + i;
            shadowOf(app.getPackageManager()).installPackage(pi);
            procs.add(new ActivityManager.RunningAppProcessInfo(pkg, 1000 + i, new String[] {pkg}));
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(procs);
        android.os.Debug.MemoryInfo[] mi = app.getSystemService(ActivityManager.class).getProcessMemoryInfo(new int[] {1001});
        System.out.println("meminfo " + (mi == null ? null : mi.length + " pss " + (mi.length > 0 && mi[0] != null ? mi[0].getTotalPss() : -1)));
        System.out.println("procs " + app.getSystemService(ActivityManager.class).getRunningAppProcesses().size());
        CpuAnimLauncher.getInstance().startScanAnim(app, 3);
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("next " + next);
        ActivityController<CpuScanAnimActivity> scan = Robolectric.buildActivity(CpuScanAnimActivity.class, next).setup();
        idle(3000);
        dump(scan.get().getWindow().getDecorView(), "");
        System.out.println("apps " + DataStore.get("key_running_apps_for_cup"));
        while ((next = shadowOf(app).getNextStartedActivity()) != null) System.out.println("started " + next);
        ActivityController<CpuActivity> cpu = Robolectric.buildActivity(CpuActivity.class, new Intent(app, CpuActivity.class)).setup();
        idle(500);
        dump(cpu.get().getWindow().getDecorView(), "");
        while ((next = shadowOf(app).getNextStartedActivity()) != null) System.out.println("started " + next);
    }
}
