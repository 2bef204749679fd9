package feature.common.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import app.lifecycle.AppRuntime;

public class PermissionUtils {

    public static boolean hasPermissions() {
        return ContextCompat.checkSelfPermission(AppRuntime.context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(AppRuntime.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
