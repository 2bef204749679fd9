package app.storage2.image;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import app.clean.main.util.image.ImageLoader2;
import app.lifecycle.AppRuntime;
import app.storage2.DensityUtils;

/**
 * Shows app icons on image views: the key is an installed package name or the path of an APK
 * file. Icons load on ImageLoader2's threads and share its memory cache, which is emptied when the
 * last registered screen unregisters.
 */
public class ImageLoader {
    public static ImageLoader instance;

    public final Context context;
    public final Set<Object> owners = new HashSet<>();

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
    }

    public static ImageLoader getInstance() {
        init(AppRuntime.context);
        return instance;
    }

    public static ImageLoader getRequestManager() {
        return getInstance();
    }

    public void register(Object owner) {
        owners.add(owner);
    }

    public void unregister(Object owner) {
        if (owners.remove(owner) && owners.isEmpty()) {
            ImageLoader2.clearMemory();
        }
    }

    public void attach(Object owner) {
        register(owner);
    }

    public void addListener(Object owner) {
        register(owner);
    }

    public void detach(Object owner) {
        unregister(owner);
    }

    public void removeListener(Object owner) {
        unregister(owner);
    }

    public void release(Object owner) {
        unregister(owner);
    }

    /**
     * The icon of the installed package, else of the APK file, else the system's default icon.
     */
    public Bitmap loadIconBitmap(String key) {
        PackageManager pm = context.getPackageManager();
        Drawable icon = null;
        try {
            icon = pm.getApplicationIcon(key);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = pm.getPackageArchiveInfo(key, 0);
            if (info != null) {
                ApplicationInfo app = info.applicationInfo;
                app.sourceDir = key;
                app.publicSourceDir = key;
                icon = app.loadIcon(pm);
            }
        }
        return DensityUtils.drawableToBitmap(icon != null ? icon : pm.getDefaultActivityIcon());
    }

    public void display(final String key, ImageView view) {
        if (key == null) {
            cancel(view);
            return;
        }
        ImageLoader2.show(view, "icon#" + key, 0, new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                return loadIconBitmap(key);
            }
        });
    }

    public void displayIcon(String key, ImageView view) {
        display(key, view);
    }

    public void loadIcon(String key, ImageView view) {
        display(key, view);
    }

    public void loadAppIcon(String key, ImageView view) {
        display(key, view);
    }

    public void loadImage(String key, ImageView view) {
        display(key, view);
    }

    public void load(String key, ImageView view) {
        display(key, view);
    }

    public void cancel(ImageView view) {
        ImageLoader2.forget(view);
    }

    public void clear(ImageView view) {
        cancel(view);
    }

    public void cancelDisplay(ImageView view) {
        cancel(view);
    }
}
