package app.clean.main.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.storage2.target.ImageTarget;

/**
 * Loads thumbnails of image, video and audio files on background threads and sets them on image
 * views, keeping recent ones in memory. A view shows only the last image asked for it.
 */
public class ImageLoader2 {
    /**
     * One file to show on one view. The kind of file (0 image, 1 video, 2 audio) and the other
     * values are set under the names the callers use.
     */
    public static class ImageRequest {
        public final String path;
        public final ImageView view;
        public int kind, sourceType, mediaType, type, mode;
        public int placeholderRes, placeholderResId;
        /** The longest side wanted, in pixels; 0 or less means the view's size. */
        public int sampleSize, size;
        /** Degrees to turn the image by. */
        public int rotate;
        /** Set by callers and not read: every request loads a thumbnail. */
        public int sizeMode, displayMode, loadMode, flags, options;

        public ImageRequest(String path, ImageView view) {
            this.path = path;
            this.view = view;
        }
    }

    public static final ImageLoader2 instance = new ImageLoader2();
    private static final int THUMBNAIL_SIZE = 256;
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<ImageView, String> shownKeys = new WeakHashMap<>();
    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public static ImageLoader2 with(Context context) {
        return instance;
    }

    public static ImageLoader2 getInstance(Context context) {
        return instance;
    }

    public static void clearCache() {
        cache.evictAll();
    }

    public static void clearMemory() {
        clearCache();
    }

    public static void clearMemoryCache() {
        clearCache();
    }

    /**
     * Shows the cached bitmap of the key on the view, or the placeholder while the loader runs on
     * a background thread. Called on the main thread.
     */
    public static void show(final ImageView view, final String key, int placeholderRes, final Callable<Bitmap> loader) {
        shownKeys.put(view, key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                try {
                    loaded = loader.call();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                final Bitmap bitmap = loaded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            cache.put(key, bitmap);
                        }
                        if (key.equals(shownKeys.get(view))) {
                            shownKeys.remove(view);
                            if (bitmap != null) view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops the view's pending image, so a load still running does not reach it.
     */
    public static void forget(ImageView view) {
        shownKeys.remove(view);
    }

    /**
     * A bitmap of the file at most about maxSide pixels on its longest side, or null. Videos and
     * audio files give their frame or cover art; a file that gives none is read as an image.
     */
    public static Bitmap decode(String path, int kind, int maxSide) {
        Bitmap bitmap = null;
        if (kind == 1) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else if (kind == 2) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                byte[] art = retriever.getEmbeddedPicture();
                if (art != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(art, 0, art.length, options);
                    options.inSampleSize = sampleSize(options, maxSide);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(art, 0, art.length, options);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // Nothing was opened.
                }
            }
        }
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0) return null;
            options.inSampleSize = sampleSize(options, maxSide);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        return bitmap;
    }

    private static int sampleSize(BitmapFactory.Options options, int maxSide) {
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }

    private static int maxSide(ImageView view, int size) {
        if (size > 0) return size;
        int viewSide = Math.max(view.getWidth(), view.getHeight());
        return viewSide > 0 ? viewSide : THUMBNAIL_SIZE;
    }

    private static int firstSet(int... values) {
        for (int value : values) {
            if (value != 0) return value;
        }
        return 0;
    }

    private void load(final String path, final String key, ImageView view, int placeholderRes, final int kind,
                      final int maxSide, final int rotate) {
        if (path == null) {
            forget(view);
            if (placeholderRes != 0) view.setImageResource(placeholderRes);
            return;
        }
        show(view, key, placeholderRes, new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                Bitmap bitmap = decode(path, kind, maxSide);
                if (bitmap != null && rotate % 360 != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotate);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                return bitmap;
            }
        });
    }

    public void submit(ImageRequest request) {
        int kind = firstSet(request.kind, request.sourceType, request.mediaType, request.type, request.mode);
        int maxSide = maxSide(request.view, firstSet(request.sampleSize, request.size));
        load(request.path, request.path + "#" + kind + "#" + maxSide + "#" + request.rotate, request.view,
                firstSet(request.placeholderRes, request.placeholderResId), kind, maxSide, request.rotate);
    }

    public void load(ImageRequest request) {
        submit(request);
    }

    /**
     * Shows an image file; a size of 0 or less fits the view.
     */
    public void load(String path, ImageView view, int size, int mode) {
        int maxSide = maxSide(view, size);
        load(path, path + "#0#" + maxSide + "#0", view, 0, 0, maxSide, 0);
    }

    public void load(String path, ImageView view) {
        load(path, view, 0, 0);
    }

    public void loadImage(String path, ImageView view, int size, int mode) {
        load(path, view, size, mode);
    }

    public void display(String path, ImageView view, int size, int mode) {
        load(path, view, size, mode);
    }

    public void display(String path, ImageView view) {
        load(path, view, 0, 0);
    }

    /**
     * Shows an image file on the target under the given cache key.
     */
    public void load(String path, String key, ImageTarget target, int placeholderRes, int mode) {
        int maxSide = target.fullSize
                ? Math.max(target.view.getResources().getDisplayMetrics().widthPixels,
                        target.view.getResources().getDisplayMetrics().heightPixels)
                : maxSide(target.view, 0);
        load(path, key, target.view, placeholderRes, 0, maxSide, 0);
    }

    /**
     * Detaches the view from this loader, so the caller can set its own image.
     */
    public void into(ImageView view) {
        forget(view);
    }
}
