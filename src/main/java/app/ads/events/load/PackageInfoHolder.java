package app.ads.events.load;

import android.content.ComponentName;
import android.text.TextUtils;

public class PackageInfoHolder {

    public static final PackageInfoHolder INSTANCE = new PackageInfoHolder();

    /**
     * Starts null and must be set before getPackageNameOrDefault is called.
     */
    public ComponentName component;

    public PackageInfoHolder() {
    }

    // Falls back to a placeholder when the package name is empty
    public String getPackageNameOrDefault() {
        String packageName;
        // TextUtils.isEmpty treats both null and a zero-length name as empty.
        if (TextUtils.isEmpty(packageName = component.getPackageName())) {
            packageName = "invalid_package_name";
        }
        return packageName;
    }

}
