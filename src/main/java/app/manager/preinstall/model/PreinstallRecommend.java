/*
 * Builds recommendations through four factories. createDisable sets level 1 and a code, createKeep
 * sets level 3, and createNone and createCustom both set level 2, with createNone clearing the
 * reason and createCustom storing the given one. Fields not set by a factory keep their defaults:
 * level 1, code 0 and an empty reason.
 */
package app.manager.preinstall.model;

import android.content.Context;

import com.pelmezo.cleanmst.R;

// Recommendation metadata describing the preinstall app handling decision.
public class PreinstallRecommend {
    // 1 = disable, 2 = none, 3 = keep
    public int level = 1;
    public int code = 0;
    public String reason = "";


    public static PreinstallRecommend createNone(Context context) {
        PreinstallRecommend recommend = new PreinstallRecommend();
        recommend.level = 2;
        context.getResources().getString(R.string.app_manager_preinstall_reommend_none);
        recommend.reason = "";
        return recommend;
    }

    public static PreinstallRecommend createKeep(Context context, String packageName, String str) {
        PreinstallRecommend recommend = new PreinstallRecommend();
        recommend.level = 3;
        context.getResources().getString(R.string.app_manager_preinstall_reommend_keep);
        recommend.reason = str;
        return recommend;
    }

    public static PreinstallRecommend createCustom(Context context, String packageName, String str) {
        PreinstallRecommend recommend = new PreinstallRecommend();
        recommend.level = 2;
        context.getResources().getString(R.string.app_manager_preinstall_reommend_none);
        recommend.reason = str;
        return recommend;
    }

    public static PreinstallRecommend createDisable(Context context, int i, String packageName, String str) {
        PreinstallRecommend recommend = new PreinstallRecommend();
        recommend.level = 1;
        recommend.code = i;
        recommend.reason = str;
        String.valueOf(i);
        context.getResources().getString(R.string.app_manager_preinstall_reommend_disable);
        return recommend;
    }
}
