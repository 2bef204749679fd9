/*
 * Lists running apps for a memory-cleaning screen, reports memory figures and stops app processes.
 * getInstance creates one shared object whose constructor caches launcher process names, adds
 * resource-defined core package names to ProcessWhitelist and reads total memory.
 * getRunningAppList takes apps from one of three sources, chosen by feature flags and by how many
 * processes the system reports, and applies whitelist filters. It then measures each app's memory
 * in parallel on the executor and drops apps with none. Processes are stopped either by posting
 * killBackgroundProcesses to the main handler or by building an app_process command line that is
 * handed to the root config.
 */
package app.analytics2;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ApplicationInfo.DisplayNameComparator;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import app.system.proc.ProcessPidMapper;
import app.cache.scan.AppCacheManager;
import app.config.AppConfig;
import app.ui.expandlist.RunningAppInfo;

import app.util.StringUtils;

import app.boost.BoostProtector;
import app.ignorelist.IgnoreListManager;
import app.boost.ui.ProcessMemoryTask;
import app.cache.model.AppCacheEntry;

import app.storage2.AppUtils;
import app.storage2.flags.FeatureFlags;
import app.storage2.log.Logger;
import util.log.TimingLogger;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProcessCleaner {
	public ActivityManager activityManager;
	public Context context;
	public PackageManager packageManager;
	public long totalMemory;
	/**
	 * Process names of activities that answer MAIN/LAUNCHER, filled once in the constructor;
	 * isLauncherApp looks up package names here, so a package matches only when its launcher
	 * activity's process name equals the package name.
	 */
	public HashSet<String> launcherProcessNames = null;

	/**
	 * Cached pool that runs one ProcessMemoryTask per listed app; threads are created as tasks
	 * arrive and reused when idle.
	 */
	public ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Set by the first getInstance call; later calls return it whatever context they pass.
	 */
	public static ProcessCleaner instance;

	public float ratio = 1;

	public ProcessCleaner(Context context) {

		// Keeping the application context means the long-lived singleton holds no reference to a
		// shorter-lived context such as an Activity.
		this.context = context.getApplicationContext();
		activityManager = (ActivityManager) this.context
				.getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = this.context.getPackageManager();


		final Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);


		List<ResolveInfo> list = null;
		// If the query throws, list stays null and the launcher set ends up empty, so
		// isLauncherApp returns false for every package.
		try {
			list = packageManager.queryIntentActivities(intent, 0);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, ResolveInfo> launcherPkgMap = new HashMap<String, ResolveInfo>();
		if (list != null) {
			for (ResolveInfo resolveInfo : list) {
				// Keyed by process name, so several launcher activities in one process collapse to
				// one entry.
				launcherPkgMap.put(resolveInfo.activityInfo.processName,
						resolveInfo);
			}
		}
		Set<String> launcherPkgNameSet = launcherPkgMap.keySet();
		launcherProcessNames = new HashSet<String>(launcherPkgNameSet);

		String[] cores = this.context.getResources()
				.getStringArray(R.array.default_core_list);
		Collections.addAll(ProcessWhitelist.coreProcesses, cores);


		// Total memory in kB, or 0 if /proc/meminfo could not be read; getTotalMemory retries on
		// 0.
		totalMemory = readMemInfoTotal();
	}

	/**
	 * Replaces each app's runningServices with the component names of running services whose
	 * package equals its prefKey, mutating and returning the same list; an empty list is returned
	 * without querying the system.
	 */
	public static List<RunningAppInfo> attachServices(Context context,
			List<RunningAppInfo> runings) {
		if (runings.size() == 0) {
			return runings;
		}
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> allServices = am
				.getRunningServices(Integer.MAX_VALUE);

		for (RunningAppInfo runingApp : runings) {
			runingApp.runningServices.clear();

			if (allServices != null) {
				for (RunningServiceInfo si : allServices) {
					if (runingApp.prefKey.equals(si.service
							.getPackageName())) {
						runingApp.runningServices.add(si.service);
					}
				}
			}
		}

		return runings;
	}

	public static ProcessCleaner getInstance(Context context) {
		if (null == instance) {
			instance = new ProcessCleaner(context);
		}
		return instance;
	}

	public long getAvailMemory() {
		return getAvailableMemory(true);
	}

	/**
	 * With protectBoost false, returns the system's available memory in kB (availMem is in bytes,
	 * so >> 10 divides by 1024: 2147483648 >> 10 = 2097152). With protectBoost true and a recent
	 * boost, returns a projection from stored values instead of a fresh reading.
	 */
	public long getAvailableMemory(boolean protectBoost) {
		if (!protectBoost) {
			MemoryInfo mi = new MemoryInfo();
			activityManager.getMemoryInfo(mi);
			return mi.availMem >> 10;
		}
		BoostProtector protector = BoostProtector.getInstance();
		if (!protector.isRecentlyBoosted()) {
			return protector.cleaner.getAvailableMemory(false);
		} else {
			// A zero in-memory value is treated as not yet loaded and is read from the protector's
			// preferences.
			if (protector.lastAvailMemory == 0) {
				protector.lastAvailMemory = protector.prefs.getLong(
						"key_boost_protect_last_aval_memory", 0L);
			}
			if (protector.lastBoostMemory == 0) {
				protector.lastBoostMemory = protector.prefs.getLong(
						"key_boost_protect_last_boost_memory", 0L);
			}
			long aval = protector.lastAvailMemory;
			long boost = protector.lastBoostMemory;
			// Adds 60% of the last boost amount to the last available figure: aval 800000 and
			// boost 200000 give 800000 + 120000 = 920000.
			return (long) (boost * 0.6f + aval);
		}

	}

	public List<RunningAppInfo> getRunningApps() {
		return getRunningAppList(true);
	}

	/**
	 * Builds the list, then fills memory for each entry in parallel and removes entries with no
	 * memory; with filterRecentWhitelist true, packages recently killed are also left out.
	 */
	public List<RunningAppInfo> getRunningAppList(boolean filterRecentWhitelist) {
		TimingLogger timings = new TimingLogger("PCMgr");
		timings.start();
		List<RunningAppInfo> runningApps = new ArrayList<RunningAppInfo>();
		List<RunningAppProcessInfo> runningProcessInfoList = activityManager
				.getRunningAppProcesses();
		if (runningProcessInfoList != null) {
			Iterator<RunningAppProcessInfo> runningProcesses2 = runningProcessInfoList
					.iterator();
			// Processes whose name begins with com.pelmezo.cleanmst are removed before the size
			// check below, so they never count toward its threshold of 5.
			while (runningProcesses2.hasNext()) {
				RunningAppProcessInfo info = runningProcesses2.next();
				String processName = info.processName;
				if (processName.startsWith("com.pelmezo.cleanmst")) {
					runningProcesses2.remove();
				}
			}
		}
		// A null or short process list under restrictsProcessList makes the code infer running
		// apps from services or from cached entries; otherwise a non-null list is walked directly,
		// and a null list with the flag off yields an empty result.
		if (FeatureFlags.restrictsProcessList
				&& (runningProcessInfoList == null || runningProcessInfoList
						.size() < 5)) {
			if (FeatureFlags.preferServiceList) {
				// 通过正在运行的服务推断正在运行的应用
				Context context = CleanApplication.getAppContext();

				PackageManager packageManager = context.getPackageManager();

				List<ApplicationInfo> packageNames = packageManager
						.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

				// runningApps is filled in this order, so this branch returns apps sorted by
				// display name.
				Collections.sort(packageNames, new DisplayNameComparator(
						packageManager));

				Map<String, RunningServiceInfo> servicedProcessNames = new HashMap<String, RunningServiceInfo>();
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);

				List<RunningServiceInfo> serviceList = am
						.getRunningServices(Integer.MAX_VALUE);
				Map<String, ArrayList<Integer>> servicedProcessIds = new HashMap<String, ArrayList<Integer>>();
				long currentBootTime = SystemClock.elapsedRealtime();

				// Collects the distinct pids of each package's services and records that the
				// package has a service: services (pkgA, 100), (pkgA, 100), (pkgA, 200) give pkgA
				// the pids [100, 200].
				for (RunningServiceInfo runningServiceInfo : serviceList) {
					int pid = runningServiceInfo.pid;
					String packageName2 = runningServiceInfo.service.getPackageName();

					if (servicedProcessIds.containsKey(packageName2)) {
						boolean result2 = true;
						for (Integer i : servicedProcessIds.get(packageName2)) {
							// i is unboxed here, so pids are compared by value.
							if (i == pid) {
								result2 = false;
								break;
							}
						}
						if (result2) {
							servicedProcessIds.get(packageName2).add(pid);
						}
					} else {
						ArrayList<Integer> pids = new ArrayList<Integer>();
						pids.add(pid);
						servicedProcessIds.put(packageName2, pids);
					}
					servicedProcessNames.put(packageName2, runningServiceInfo);
				}

				IgnoreListManager ignoreManager = AppConfig.instance.ignoreListManager;

				for (ApplicationInfo info : packageNames) {

					// Only installed packages with at least one running service are kept, and this
					// app's own package is skipped.
					if (servicedProcessNames.containsKey(info.packageName)
							&& (!info.packageName.equals(context.getPackageName()))) {
						String tag = "PCMgr";
						if (ProcessWhitelist.isCoreProcess(info.packageName)) {
							Logger.log(tag, "系统关键进程 - [" + info.packageName + "]过滤");
							continue;
						}

						if (filterRecentWhitelist) {
							if (ProcessWhitelist.isRecentlyKilled(
									info.packageName, currentBootTime)) {
								Logger.log(tag,
										"最近查杀过的进程 - [" + info.packageName + "]过滤");
								continue;
							}
						}

						boolean isSystem = AppUtils.isSystemFlagged(info);
						ArrayList<Integer> pids = servicedProcessIds
								.get(info.packageName);
						RunningAppInfo rTaskItem = new RunningAppInfo();
						rTaskItem.label = packageManager.getApplicationLabel(info)
								.toString();
						rTaskItem.prefKey = info.packageName;
						rTaskItem.pids = pids;
						rTaskItem.system = isSystem;
						rTaskItem.foreground = hasForegroundService(serviceList,
								info.packageName);
						rTaskItem.launchable = isLauncherApp(info.packageName);
						rTaskItem.ignored = ignoreManager.isIgnored(rTaskItem.prefKey);
						runningApps.add(rTaskItem);

					}
				}
				Logger.log("PCMgr",
						StringUtils.builderOf("runningApps.size():")
								.append(runningApps.size()).toString());
			} else {
				// Starts from cached app entries and a package-to-pids map; filters run in order:
				// no pid, app stopped, core process, recently killed.
				Logger.log("PCMgr", "getRunningAppListInternalForAndroidApi22");
				IgnoreListManager ignoreManager = AppConfig.instance.ignoreListManager;
				try {
					ArrayList<AppCacheEntry> entries = AppCacheManager.instance
							.getAllEntries();

					Map<String, List<Integer>> pids = ProcessPidMapper
							.getPackagePids(context);

					long currentBootTime = SystemClock.elapsedRealtime();

					List<RunningServiceInfo> runningServices = getRunningServices2(100);
					for (AppCacheEntry entry : entries) {

						String packageName = entry.packageName;

						if (!pids.containsKey(packageName)) {
							Logger.log("PCMgr", "没有运行的进程 - [" + packageName
									+ "]过滤");
							continue;
						}

						if (AppUtils.isAppStopped(context, packageName)) {
							Logger.log("PCMgr", "已经停止运行的进程 - [" + packageName
									+ "]过滤");
							continue;
						}

						if (ProcessWhitelist.isCoreProcess(packageName)) {
							Logger.log("PCMgr", "系统关键进程 - [" + packageName
									+ "]过滤");
							continue;
						}

						if (filterRecentWhitelist) {
							if (ProcessWhitelist.isRecentlyKilled(
									packageName, currentBootTime)) {
								Logger.log("PCMgr",
										"最近查杀过的进程 - [" + packageName
												+ "]过滤");
								continue;
							}
						}

						// A package seen earlier gets its pid list replaced rather than a second
						// entry.
						RunningAppInfo app2 = findRunningApp(packageName,
								runningApps);
						if (app2 != null) {

							if (pids.containsKey(packageName)) {
								app2.pids.clear();
								app2.pids.addAll(pids.get(packageName));
							}
							continue;
						}

						boolean systemFlag = entry.system;
						// The fuzzy core check runs after the duplicate check, so it only decides
						// whether a new entry is created.
						if (ProcessWhitelist.matchesCoreProcess(packageName, systemFlag)) {
							Logger.log("PCMgr", "系统关键进程（模糊匹配） - ["
									+ packageName + "]过滤");
							continue;
						}
						RunningAppInfo runningAppInfo = new RunningAppInfo();
						runningAppInfo.label = AppCacheManager.instance
								.getAppLabel(entry.packageName);

						if (pids.containsKey(packageName)) {
							runningAppInfo.pids.addAll(pids.get(packageName));
						}
						runningAppInfo.prefKey = entry.packageName;
						runningAppInfo.system = entry.system;
						runningAppInfo.foreground = hasForegroundService(
								runningServices, runningAppInfo.prefKey);
						runningAppInfo.launchable = isLauncherApp(entry.packageName);
						runningAppInfo.ignored = ignoreManager
								.isIgnored(runningAppInfo.prefKey);

						runningApps.add(runningAppInfo);
						Logger.log("PCMgr", "添加到正在运行程序列表 - ["
								+ runningAppInfo.label + "|" + packageName + "]");
					}
				} catch (OutOfMemoryError e) {
					// An OutOfMemoryError ends the loop early; apps collected so far still go on
					// to the memory step.
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (runningProcessInfoList != null) {
			IgnoreListManager ignoreManager = AppConfig.instance.ignoreListManager;
			try {
				long currentBootTime = SystemClock.elapsedRealtime();
				List<RunningServiceInfo> runningServices = getRunningServices2(100);
				// A process may carry several packages in pkgList, and one package may run in
				// several processes, so entries are looked up by package before being created.
				for (RunningAppProcessInfo runningProcessInfo : runningProcessInfoList) {
					String name2[] = runningProcessInfo.pkgList;
					for (String string2 : name2) {
						if (ProcessWhitelist.isCoreProcess(string2)) {
							Logger.log("PCMgr", "系统关键进程 - [" + string2 + "]过滤");
							continue;
						}

						if (filterRecentWhitelist) {
							if (ProcessWhitelist.isRecentlyKilled(string2,
									currentBootTime)) {
								Logger.log("PCMgr",
										"最近查杀过的进程 - [" + string2 + "]过滤");
								continue;
							}
						}

						ApplicationInfo applicationInfo;
						try {
							applicationInfo = packageManager
									.getApplicationInfo(string2,
											PackageManager.GET_META_DATA);
						} catch (NameNotFoundException e2) {
							e2.printStackTrace();
							applicationInfo = null;
						}
						RunningAppInfo tmpAppInfo = findRunningApp(string2,
								runningApps);
						// Extra processes of an already listed package only add their pid; label,
						// flags and processName stay those of the first process seen.
						if (tmpAppInfo != null) {
							tmpAppInfo.pids.add(runningProcessInfo.pid);
							Logger.log("PCMgr", "进程[" + string2
									+ "]已存在，添加子进程pid-"
									+ runningProcessInfo.pid);
							continue;
						}

						boolean isSystemApp = AppUtils
								.isSystemFlagged(applicationInfo);
						if (ProcessWhitelist.matchesCoreProcess(string2, isSystemApp)) {
							Logger.log("PCMgr", "系统关键进程（模糊匹配） - ["
									+ string2 + "]过滤");
							continue;
						}

						RunningAppInfo runningAppInfo = new RunningAppInfo();
						runningAppInfo.label = packageManager
								.getApplicationLabel(applicationInfo)
								.toString();
						runningAppInfo.pids.add(runningProcessInfo.pid);
						// processName is set only in this branch.
						runningAppInfo.processName = runningProcessInfo.processName;// 添加进程名称
						runningAppInfo.prefKey = applicationInfo.packageName;
						runningAppInfo.system = isSystemApp;
						runningAppInfo.foreground = hasForegroundService(
								runningServices, runningAppInfo.prefKey);
						runningAppInfo.launchable = isLauncherApp(applicationInfo.packageName);
						runningAppInfo.ignored = ignoreManager
								.isIgnored(runningAppInfo.prefKey);

						runningApps.add(runningAppInfo);
						Logger.log("PCMgr",
								"添加到正在运行程序列表 - [" + runningAppInfo.label
										+ "|" + string2 + "]");
					}
				}
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		timings.addSplit("--- 开始获取内存 ---");
		// The latch counts one per app and await returns once it reaches zero; with no apps it
		// returns immediately.
		final CountDownLatch latch = new CountDownLatch(runningApps.size());
		for (RunningAppInfo info : runningApps) {
			executor.execute(new ProcessMemoryTask(context, latch, info));
		}
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		timings.addSplit("--- 获取内存结束 ---");
		timings.finish();
		Iterator<RunningAppInfo> iterator = runningApps.iterator();
		while (iterator.hasNext()) {
			RunningAppInfo info = iterator.next();
			// Entries whose memory is still zero or negative after measuring are dropped, so only
			// apps with a measured footprint are returned.
			if (info.memory <= 0) {
				iterator.remove();
			}
		}
		return runningApps;
	}

	/**
	 * Linear search by prefKey that returns the first match or null.
	 */
	public final RunningAppInfo findRunningApp(String name,
			List<RunningAppInfo> runningApps) {
		for (RunningAppInfo runningProcessInfo2 : runningApps) {
			if (runningProcessInfo2.prefKey.equals(name)) {
				return runningProcessInfo2;
			}
		}
		return null;
	}

	public List<RunningServiceInfo> getRunningServices2(int maxNum) {
		List<RunningServiceInfo> infos = null;
		try {
			infos = activityManager.getRunningServices(maxNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Callers get an empty list instead of null when the query fails or returns nothing.
		return infos == null ? new ArrayList<RunningServiceInfo>() : infos;
	}

	public boolean hasForegroundService(List<RunningServiceInfo>  list, String packageName){
		boolean result = false;
		// Null or empty lists and empty package names give false without scanning.
		if(list == null || list.size() == 0 || TextUtils.isEmpty(packageName)){
			return result;
		}
		for(RunningServiceInfo sinfo : list){
			if(sinfo.service.getPackageName().equals(packageName) && sinfo.foreground){
				result = true;
				break;
			}
		}
		return result;
	}

	public long getTotalMemory() {
		// A zero left by a failed read in the constructor triggers another read here.
		if (totalMemory == 0) {
			totalMemory = readMemInfoTotal();
		}
		return totalMemory;
	}

	/** 读取 /proc/meminfo 首行的总内存（kB） */
	public final long readMemInfoTotal() {
		BufferedReader br = null;
		long memTotal = 0;
		FileReader fw = null;
		try {
			fw = new FileReader("/proc/meminfo");
			br = new BufferedReader(fw, 4096);
			String line = br.readLine();
			if (line != null) {
				// The first line is split on whitespace and the second token parsed: "MemTotal:
				// 3874560 kB" gives 3874560. Any read or parse failure leaves 0.
				String parts[] = line.split("\\s+");
				if (parts.length > 1) {
					memTotal = Long.parseLong(parts[1]);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return memTotal;
	}

	/**
	 * 在主线程结束指定包的后台进程
	 */
	@SuppressWarnings("deprecation")
	public void killBackgroundProcess(final String processName) {
		Runnable runnable = new Runnable() {
			public void run() {
				activityManager.killBackgroundProcesses(processName);
			}
		};

		// The kill runs later on the main thread; this method returns before it happens.
		CleanApplication.mainHandler.post(runnable);
	}

	/**
	 * 是否在系统关键核心列表中
	 */

	public boolean isProtectedApp(String pkgname) {
		// Exact core names win first; otherwise an installed package is checked with the fuzzy
		// core match using its system flag, and a package that isn't found returns false.
		if (ProcessWhitelist.isCoreProcess(pkgname)) {
			return true;
		}
		ApplicationInfo ai = null;
		try {
			ai = packageManager.getApplicationInfo(pkgname,
					PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (ai != null) {
			boolean isSystem = AppUtils.isSystemFlagged(ai);
			return ProcessWhitelist.matchesCoreProcess(pkgname, isSystem);
		}
		return false;
	}

	/** 通过 app_process 加载清理 jar 并以 root 执行 */
	public void runCleanCommand(String packageName) {
		String CROSS_AID_USER_ID = "-fs";
		String indexSplit = " ";
		String jar_name = "";
		ArrayList<String> cmd = new ArrayList<String>();
		cmd.add(findExecutableDir("app_process"));
		// On API 17 and above the package name moves into the "-fs17 <package>" argument, and the
		// argument that follows becomes the package's user id.
		if (FeatureFlags.isApi17OrAbove) {
			int userID = 0;
			try {
				ApplicationInfo app_info = packageManager
						.getApplicationInfo(packageName,
								PackageManager.GET_META_DATA);
				// If the package isn't found, uid stays 0, so the user id below is 0.
				userID = app_info.uid;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			// 每个用户占 100000 个 uid
			userID = userID / 100000;
			CROSS_AID_USER_ID = CROSS_AID_USER_ID + "17" + indexSplit
					+ packageName;
			packageName = String.valueOf(userID);
			cmd.add(CROSS_AID_USER_ID);

		} else {
			cmd.add(CROSS_AID_USER_ID);
		}
		cmd.add(packageName);
		if (FeatureFlags.isApi17OrAbove) {
			jar_name = "core_up17.jar";
		} else {
			jar_name = "core_down16.jar";
		}

		Context context = this.context;
		File clean_jar = context.getFileStreamPath(jar_name);
		String jar_path = null;
		// The jar is copied from assets into the app's files directory when it is missing or isn't
		// a regular file; if the copy fails, jar_path stays null and the CLASSPATH prefix is left
		// out.
		if (clean_jar != null
				&& (clean_jar.exists() == false || clean_jar.isFile() == false)) {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = context.getAssets().open(jar_name);
				out = new FileOutputStream(clean_jar);
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				out.flush();
				jar_path = clean_jar.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != out) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (null != in) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (clean_jar != null) {
			jar_path = clean_jar.getAbsolutePath();
		}

		String exeApp = findExecutableDir("app_process");
		// Without a usable PATH, findExecutableDir returns null and no command is run.
		if (exeApp != null) {
			StringBuffer appProcess = new StringBuffer(exeApp);
			// findExecutableDir returns a directory, so a separator and the binary name are
			// appended to get the full path.
			if (!exeApp.endsWith("/")) {
				appProcess.append("/");
			}
			appProcess.append("app_process");

			exeApp = appProcess.toString();
			// Produces "CLASSPATH=<jar> <full app_process path> " followed by each cmd element and
			// a space, ending in a newline.
			final StringBuilder cmdBuilder = new StringBuilder();
			if (!TextUtils.isEmpty(jar_path)) {
				cmdBuilder.append("CLASSPATH=");
				cmdBuilder.append(jar_path);
			}
			cmdBuilder.append(indexSplit);
			cmdBuilder.append(exeApp);
			cmdBuilder.append(indexSplit);
			for (String str : cmd) {
				cmdBuilder.append(str);
				cmdBuilder.append(indexSplit);
			}
			cmdBuilder.append("\n");

			RootConfig rootConfig = AppConfig.instance.rootConfig;
			String cast = cmdBuilder.toString();
			Logger.log("PCMgr", "执行命令：" + cast);
			rootConfig.runCommand(cast);
		}
	}

	public boolean isLauncherApp(String packageName) {
		// Compares the package name against launcher process names, so an empty set gives false.
		return launcherProcessNames.contains(packageName);
	}

	public final String findExecutableDir(String name) {
		String value = System.getenv("PATH");
		if (TextUtils.isEmpty(value)) {
			return null;
		}

		// Returns the first PATH directory that contains a regular file with the given name: PATH
		// "/sbin:/system/bin" with /system/bin/app_process present gives "/system/bin".
		if (value.contains(":")) {
			String[] paths = value.split(":");
			for (String p : paths) {
				File f = new File(p, name);
				if (f.isFile()) {
					return p;
				}
			}
		}

		// When no directory matches, or PATH has no colon, the whole PATH string is returned.
		return value;
	}
}
