/*
 * Keeps per-package disable recommendations for system apps, plus a record of failed disable
 * attempts. loadDisableInfo reads a bundled raw resource, unzips and decodes it into a JSON array
 * of package entries, then maps each installed system or updated-system app to a
 * PreinstallRecommend. Apps with no entry in the resource get a none recommendation. Failure
 * states live in the share_disable_fail preferences, which are opened in the constructor and
 * reopened lazily if prefs is null.
 */
package app.clean.main.appmanage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import app.manager.preinstall.model.PreinstallRecommend;
import app.prefs.PrefsWrapper;
import app.storage2.StorageUtil;

import com.pelmezo.cleanmst.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisableAppManager {
    public Context context = null;
    public Map<String, PreinstallRecommend> disableInfoMap = null;
    public static DisableAppManager instance;
    public PrefsWrapper prefs = null;

    //检查是否是禁用失败
    public boolean isDisableFailed(String name) {
        if (this.prefs == null) {
            this.prefs = PrefsWrapper.open(this.context, "share_disable_fail", 0);
        }
        SharedPreferences sp = this.prefs.prefs;
        // A missing store or an unknown name reads as 0. Only stored types 2 and 3 count as
        // failed, so a stored 1 returns false.
        int state = sp != null ? sp.getInt(name, 0) : 0;
        if (state == 3 || state == 2){
            return true;
        }
        return false;
    };

    //记录禁用失败的
    public void setDisableFailed(String name, int type) {
        if (this.prefs == null) {
            this.prefs = PrefsWrapper.open(this.context, "share_disable_fail", 0);
        }
        SharedPreferences.Editor editor = this.prefs.editor;
        // A null editor drops the write without notice.
        if (editor != null) {
            editor.putInt(name, type);
        }
    }
    
    public DisableAppManager(Context ctx) {
        this.context = ctx;
        this.prefs = PrefsWrapper.open(ctx, "share_disable_fail", 0);
    };
    
    /**
     * Synchronized, and returns early once the map holds entries, so repeated or concurrent calls
     * load only once. A load that ended with an empty map lets a later call retry.
     */
    public synchronized void loadDisableInfo(){
        if(null!=disableInfoMap && !disableInfoMap.isEmpty()){
            return;
        }
        // The field is replaced before parsing starts, so a failure midway leaves it empty or
        // partly filled, never null.
        disableInfoMap = new HashMap<String, PreinstallRecommend>();
        Map<String, PreinstallRecommend> map = new HashMap<String, PreinstallRecommend>();
        InputStream zipstream = null;
        try {
            List<ApplicationInfo> applist = context.getPackageManager().getInstalledApplications(0);
            zipstream = context.getResources().openRawResource(R.raw.disableappinfos);
            String jsonStr = StorageUtil.hexDecode(StorageUtil
                    .gunzipToString(zipstream));
            JSONArray jsonRoot = new JSONArray(jsonStr);
            int length = jsonRoot.length();
            for (int index = 0; index < length; ++index) {
                JSONObject item = jsonRoot.getJSONObject(index);
                // A missing state defaults to 2, which creates a custom recommendation. State 3
                // creates a keep recommendation, and any other value creates a disable
                // recommendation that carries rate.
                int state = item.optInt("state", 2);
                int rate = item.optInt("rate", 0);
                String pkgName = item.optString("package", "");
                String desc = item.optString("explanation", "");
                String descCn = item.optString("explanation_cn", "");
                PreinstallRecommend pr = null;
                if(state == 2){
                    pr = PreinstallRecommend.createCustom(context, desc, descCn);
                }else if(state == 3){
                    pr = PreinstallRecommend.createKeep(context, desc, descCn);
                }else{
                    pr = PreinstallRecommend.createDisable(context, rate, desc, descCn);
                }
                // The first entry for a package wins, and later duplicates are ignored.
                if(!map.containsKey(pkgName)){
                    map.put(pkgName, pr);
                }
            }
            for (int index = applist.size() - 1; index >= 0; --index) {
                int flags = applist.get(index).flags;
                // Only apps flagged FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP get an entry, so a
                // user-installed package is left out even when the resource lists it.
                if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    String pkg = applist.get(index).packageName;
                    if(map.containsKey(pkg)){
                        disableInfoMap.put(pkg, map.get(pkg));
                    }else{
                        disableInfoMap.put(pkg, PreinstallRecommend.createNone(context));
                    }
                }
            }
            map.clear();
        }catch (JSONException e) {
            e.printStackTrace();
        }catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(null!=zipstream){
                try {
                    zipstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
