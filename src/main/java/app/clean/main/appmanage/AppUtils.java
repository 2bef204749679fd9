/*
 * Static helpers for app management. They collect the user's whitelist package names, open the
 * system app-details screen, start an uninstall, and list the packages that belong to running
 * processes. getRunningPackages relies on the whitelist helper when it is asked to filter. Both
 * intent launchers ignore any exception, so a missing target activity fails silently.
 */
package app.clean.main.appmanage;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import app.cache.model.AppCacheEntry;
import app.cache.scan.AppCacheManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppUtils {
	
	public static final int DEFAULT_FLAG = 0;

    static {
        Environment.getExternalStorageDirectory().getPath();
    }

	/**
	 * Requires AppCacheManager.instance to be set; duplicate package names collapse into a single
	 * entry in the set.
	 */
	public static Set<String> getWhitelistPackages() {
        Set<String> apps = new HashSet<String>();
        List<AppCacheEntry> whitelistApps = AppCacheManager.instance.getUserEntries();
        for (AppCacheEntry app : whitelistApps) {
            apps.add(app.packageName);
        }
        
        return apps;
    }
	
	/**打开系统应用详情界面*/
	public static void openAppDetails( Context context,final String appPackageName) {
	    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	    // The explicit component targets the stock settings app's details screen. If it cannot be
	    // started, the exception is swallowed and nothing opens.
	    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails"));
	    intent.setData(Uri.parse("package:" + appPackageName));
	    try {
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	public static void startUninstall(Fragment fragment, String pkg, int requestCode) {
		Intent intent = new Intent();  
	    intent.setAction(Intent.ACTION_DELETE); 
	    intent.setData(Uri.parse("package:" + pkg)); 
	    try {
	        // The uninstall result comes back to the fragment's onActivityResult under
	        // requestCode.
	        fragment.startActivityForResult(intent, requestCode);
	    } catch(Exception e) {
	    }
	    
	}
	/**获取正在运行的包名*/
	public static Set<String> getRunningPackages(Context context,boolean doubleProtection) {
		Set<String> whitelistApps=AppUtils.getWhitelistPackages();
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
	    Set<String> runningApps = new HashSet<String>();
	    // A null process list yields an empty set, never null.
	    if (null == procInfos) {
	        return runningApps;
	    }
	    Iterator<ActivityManager.RunningAppProcessInfo> iterator = procInfos.iterator();
	    while (iterator.hasNext()) {
	        String[] pkgList = iterator.next().pkgList;
	        for (String pkg : pkgList) {
                // With doubleProtection set, only running packages that are also whitelisted are
                // kept; otherwise every package of every process is kept. For example, running {a,
                // b} with whitelist {b} gives {b} or {a, b}.
                if(doubleProtection){
                    if(whitelistApps.contains(pkg)){
                        //包含在白名单里需要保留
                        runningApps.add(pkg);
                    }
                }else{
                    runningApps.add(pkg);
                }
	        }
	    }
	    return runningApps;
	}
}
