/*
 * Scans one directory on a background thread for package archives and hands the results to the
 * backup fragment's list. doInBackground reads the directory path, parses each file with the
 * package manager and keeps only the files that parse as an archive. onPostExecute then receives
 * that list and, when a listener is set, fills the fragment's adapter and updates its progress
 * wheel and delete button. The listener must be the AppBackupFragment itself, because it is cast
 * to that type.
 */
package app.clean.main.appmanage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.animation.AlphaAnimation;

import app.cache.FileUtils;
import app.clean.main.core.task.BackgroundTask;
import app.manager.preinstall.AppBackupFragment;
import app.manager.preinstall.model.BackupItem;
import app.manager.ui.animation.WheelFadeAnimation;

import com.pelmezo.cleanmst.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkFileLoader extends BackgroundTask {
	public Context context;
	public ApkListHolder listener;

	public ApkFileLoader(Context context) {
		this.context = context;
	}

	@Override
	public Object doInBackground(Object... arg0) {
		// The varargs array is cast to String[], so callers must pass strings, and only paths[0]
		// is read.
		String[] paths = (String[]) arg0;
		List<BackupItem> searchedApks = new ArrayList<BackupItem>();
		if(FileUtils.exists2(paths[0])){
			File dir = new File(paths[0]);
			File[] apkfiles = null;
			if (dir.isDirectory()) {
				apkfiles = dir.listFiles();
			}
			// listFiles returns null for an unreadable directory, and apkfiles stays null when the
			// path is not a directory; either case returns an empty list.
			if (null != apkfiles) {
				for (File apkFile : apkfiles) {
					BackupItem backupItem = new BackupItem();
					String path = apkFile.getPath();
					// 获取未安装apk的信息
					boolean takeFlag = false;    
					PackageManager pManager = context.getPackageManager();        
					PackageInfo pinfo = pManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
					if (pinfo != null) {    
						takeFlag = true;    
						final ApplicationInfo appInfo = pinfo.applicationInfo;    
						// loadLabel resolves the app's resources through these directories, so
						// they must point at the archive file for the label to come from it.
						appInfo.sourceDir = path;    
						appInfo.publicSourceDir = path;    
						try {    
							String appName = appInfo.loadLabel(pManager).toString();    
							backupItem.name = appName;
							backupItem.path = path;
							backupItem.packageName = appInfo.packageName;
							backupItem.fileSize = apkFile.length();
							backupItem.version = pinfo.versionName;
							backupItem.versionCode = pinfo.versionCode;
							String packageName = appInfo.packageName;    
							boolean isInstalled = false;
							// getPackageInfo throws NameNotFoundException when no package with
							// this name is installed, and that exception is what sets installed to
							// false.
							try {
								pManager.getPackageInfo(packageName, 0);
								isInstalled = true;
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
								isInstalled = false;
							}
							backupItem.installed = isInstalled;
						} catch (Exception e) {
						}    
					}    
					// takeFlag is set as soon as the archive parses, so the item is added even
					// when the inner try stopped early and left some fields unset.
					if (takeFlag) {    
						searchedApks.add(backupItem);
					}    
				}
			}
		}
		return searchedApks;
	}

	@Override
	public void onPostExecute(Object arg0) {
		List<BackupItem> apks = (List<BackupItem>) arg0;
		if (null != this.listener) {
			AppBackupFragment fragment = (AppBackupFragment) this.listener;
			fragment.buttonIcon.setImageResource(R.drawable.apkmanager_delete);
			fragment.deleteButton.setOnClickListener(fragment);
			// An empty or null list only stops the wheel. Otherwise the items are appended, the
			// wheel gets a WheelFadeAnimation and the list plays listAnimation.
			if (apks != null && apks.size() > 0) {
				fragment.backupItems.addAll(apks);
				fragment.adapter.notifyDataSetChanged();
				AlphaAnimation animation = new WheelFadeAnimation(fragment.progressWheel);
				fragment.progressWheel.setAnimation(animation);
				animation.start();
				fragment.listView.setAnimation(fragment.listAnimation);
				fragment.listAnimation.start();
			} else {
				fragment.progressWheel.stopSpinning();
			}
			fragment.updateListVisibility(true);
			fragment.updateDeleteButtonState();
		}
	}

	public interface ApkListHolder {
	}

}
