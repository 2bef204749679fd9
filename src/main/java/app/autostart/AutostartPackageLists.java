/*
 * Loads two sets of package names from the default preferences. Each list is stored as a single
 * string joined by "&": block_list fills blockedPackages and enable_list fills enabledPackages.
 */
package app.autostart;

import android.content.Context;
import android.text.TextUtils;

import app.prefs.PrefsWrapper;

import java.util.HashSet;

/** 自启动 */
public class AutostartPackageLists {
    public HashSet<String> blockedPackages = new HashSet<>();
    public HashSet<String> enabledPackages = new HashSet<>();

    /**
     * Adds to the existing sets without clearing them, so repeated calls merge the entries.
     */
    public void loadPackageLists(Context context) {
        PrefsWrapper prefsWrapper = PrefsWrapper.getDefault(context);
        // Missing prefs or keys give an empty string. Splitting it yields one empty token, which
        // the isEmpty checks skip.
        String string = prefsWrapper.prefs != null ? prefsWrapper.prefs.getString("enable_list", "") : "";
        String string2 = prefsWrapper.prefs != null ? prefsWrapper.prefs.getString("block_list", "") : "";
        String[] split = string2.split("&");
        String[] split2 = string.split("&");
        for (String str : split) {
            if (!TextUtils.isEmpty(str)) {
                this.blockedPackages.add(str);
            }
        }
        for (String str2 : split2) {
            if (!TextUtils.isEmpty(str2)) {
                this.enabledPackages.add(str2);
            }
        }
    }
}
