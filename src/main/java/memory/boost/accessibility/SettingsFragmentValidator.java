package memory.boost.accessibility;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.clean.main.core.task.BackgroundTask;
import app.storage2.AppUtils;
import app.storage2.log.Logger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SettingsFragmentValidator {
    public static SettingsFragmentValidator instance;
    public static int settingsVersion = 0;
    public Context context;
    public boolean isValid = false;
    public static int mode = BoostAccessibilityService.MODE_FORCE_STOP;
    public boolean isChecked = false;

    public static long lastCheckTime = 0L;

    /**
     * The check starts at once on the background executor. isChecked stays false until the task
     * has finished and set it from that thread.
     */
    public SettingsFragmentValidator(Context context) {
        this.context = context.getApplicationContext();

        // 在后台通过反射检查系统设置是否允许打开无障碍服务详情页
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object[] params) {
                Context appContext = SettingsFragmentValidator.this.context;
                boolean result = false;
                try {

                    // The system Settings package is loaded through a separate class loader so
                    // that its isValidFragment method can be called. The optimized dex goes to the
                    // app-private "dex" directory.
                    ApplicationInfo applicationInfo = AppUtils.getPackageInfo2(appContext, "com.android.settings").applicationInfo;
                    String apkPath = applicationInfo.sourceDir;
                    String libPath = applicationInfo.nativeLibraryDir;
                    File dexOutputDir = appContext.getDir("dex", 0);
                    DexClassLoader loader = new DexClassLoader(apkPath, dexOutputDir.getAbsolutePath(), libPath, appContext.getClass().getClassLoader());
                    Class<?> settingsClass = loader.loadClass("com.android.settings.Settings");
                    Object settings = settingsClass.newInstance();

                    // getDeclaredMethod only finds a method declared on Settings itself, never an
                    // inherited one.
                    Method method = settingsClass.getDeclaredMethod("isValidFragment", String.class);
                    method.setAccessible(true);
                    Object value = method.invoke(settings, "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
                    Logger.debug("Administrators", "return result is " + value);
                    // A null return would throw while unboxing. The catch-all below turns that
                    // into false.
                    result = (Boolean) value;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    Logger.debug("Administrators", "canGotoAccessibilityDetailSettings NoSuchMethodException ");
                    result = true;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                isChecked = result;
                return null;
            }
        }.executeOnExecutor(BackgroundTask.EXECUTOR, new Void[0]);

    }

}
