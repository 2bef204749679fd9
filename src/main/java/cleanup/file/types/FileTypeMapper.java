/*
 * Maps a file name to a FileType by its lower-cased extension, using two static lookup tables that
 * are filled from the extension arrays when the class loads. extensionTypeMap covers every array,
 * and text extensions are filed under DOCUMENT. scannableExtensionMap leaves out the text and
 * compression arrays. getFileType always searches the full table, while getFileTypeFromMap accepts
 * either table, so a caller passing scannableExtensionMap gets OTHER for archives and logs.
 */
package cleanup.file.types;

import android.support.v4.util.SimpleArrayMap;

import android.text.TextUtils;

import app.cache.FileUtils;

import com.pelmezo.cleanmst.functions.clean.file.FileType;

import java.util.Locale;

public class FileTypeMapper {

    public static final String[] DOCUMENT_EXTENSIONS = new String[] {"docx", "doc", "docm", "dotx", "dotm","xls", "xlsx", "xlsm", "xltx", "xltm", "xlsb", "xlam", "pptx",
            "ppt", "pptm", "ppsx", "ppsm",
            "potx", "potm", "ppam", "pdf"
    };

    public static final String[] TEXT_EXTENSIONS = new String[] {
            "txt", "log"
    };

    public static final String[] VIDEO_EXTENSIONS = new String[] {
            "wmv", "asf", "asx", "rm", "rmvb", "mpg", "mpeg", "mpe", "vob", "dv", "3gp", "3g2", "mov", "avi", "mkv", "mp4", "m4v", "flv"
    };

    public static final String[] MUSIC_EXTENSIONS = new String[] {
            "wav", "mp3", "aif", "cd", "midi", "wma"
    };

    public static final String[] APK_EXTENSIONS = new String[] {
            "apk"
    };

    public static final String[] IMAGE_EXTENSIONS = new String[] {
            "jpg", "bmp", "jpeg", "png", "gif"
    };

    public static final String[] COMPRESSION_EXTENSIONS = new String[] {
            "rar", "gz", "gtar", "tar", "tgz", "z", "zip"
    };

    /**
     * The sum of all seven array lengths, 21+2+18+6+1+5+7 = 60, used here as the initial capacity
     * of extensionTypeMap.
     */
    public static final int ALL_EXTENSION_COUNT = DOCUMENT_EXTENSIONS.length + TEXT_EXTENSIONS.length +
            VIDEO_EXTENSIONS.length + MUSIC_EXTENSIONS.length + APK_EXTENSIONS.length +
            IMAGE_EXTENSIONS.length + COMPRESSION_EXTENSIONS.length;

    /**
     * Covers exactly the arrays registered into scannableExtensionMap, documents and apk included:
     * 21+18+6+1+5 = 51.
     */
    public static final int MEDIA_EXTENSION_COUNT = DOCUMENT_EXTENSIONS.length + VIDEO_EXTENSIONS.length +
            MUSIC_EXTENSIONS.length + APK_EXTENSIONS.length + IMAGE_EXTENSIONS.length;

    public static SimpleArrayMap<String, FileType> extensionTypeMap = new SimpleArrayMap<String, FileType>(ALL_EXTENSION_COUNT);
    public static SimpleArrayMap<String, FileType> scannableExtensionMap = new SimpleArrayMap<String, FileType>(MEDIA_EXTENSION_COUNT);

    static {
        // Static initializers run in textual order, so the maps declared above already exist when
        // this block runs. Placing the block before those fields would make it use null maps.
        registerExtensions(VIDEO_EXTENSIONS, FileType.VIDEO);
        registerExtensions(MUSIC_EXTENSIONS, FileType.MUSIC);
        registerExtensions(DOCUMENT_EXTENSIONS, FileType.DOCUMENT);
        registerExtensions(TEXT_EXTENSIONS, FileType.DOCUMENT);
        registerExtensions(APK_EXTENSIONS, FileType.APK);
        registerExtensions(IMAGE_EXTENSIONS, FileType.IMAGE);
        registerExtensions(COMPRESSION_EXTENSIONS, FileType.COMPRESSION);

        // The text and compression arrays are not registered here, so lookups in this table return
        // OTHER for them.
        registerScannableExtensions(VIDEO_EXTENSIONS, FileType.VIDEO);
        registerScannableExtensions(MUSIC_EXTENSIONS, FileType.MUSIC);
        registerScannableExtensions(DOCUMENT_EXTENSIONS, FileType.DOCUMENT);
        registerScannableExtensions(APK_EXTENSIONS, FileType.APK);
        registerScannableExtensions(IMAGE_EXTENSIONS, FileType.IMAGE);
    }

    public static FileType getFileType(String filename) {
        return getFileTypeFromMap(extensionTypeMap, filename);
    }


    public static FileType getFileTypeFromMap(SimpleArrayMap<String, FileType> map, String filename) {
        FileType type = FileType.OTHER;

        // Locale.US keeps case folding independent of the device locale, so "IMG.JPG" becomes
        // "jpg" and maps to IMAGE. Registered keys therefore must be lower case to match.
        String extension = FileUtils.getFileExtension(filename).toLowerCase(Locale.US);

        if (TextUtils.isEmpty(extension)) {
            return type;
        }

        FileType t = map.get(extension);
        // An extension missing from the chosen map, such as "zip" in scannableExtensionMap, also
        // yields OTHER.
        if (t == null) {
            return type;
        }

        return t;
    }


    /**
     * Puts each extension as a key exactly as given, and a later put for the same key replaces the
     * earlier type.
     */
    public static void registerExtensions(String[] extensions, FileType type) {
        for (String s : extensions) {
            extensionTypeMap.put(s, type);
        }
    }

    public static void registerScannableExtensions(String[] extensions, FileType type) {
        for (String s : extensions) {
            scannableExtensionMap.put(s, type);
        }
    }
}
