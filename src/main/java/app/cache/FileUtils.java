/*
 * Helpers for string paths: parsing names and extensions, checking existence, reading a raw
 * resource or a UTF-8 text file, deleting recursively and measuring size recursively. Failures are
 * caught and reported as null, false, an empty value or a partial result instead of exceptions, so
 * callers must check what is returned.
 */
package app.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

public class FileUtils {
    /**
     * Read once when the class is first loaded, so later changes in the external storage state are
     * not reflected.
     */
    public static final String externalDir = Environment.getExternalStorageDirectory().getPath();


    /**
     * Any exception from building or checking the File, such as one caused by a null path, is
     * reported as false.
     */
    public static boolean exists2(String file) {
        try {
            return new File(file).exists();
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Returns null when context is null and an empty array when opening the resource fails;
     * otherwise the buffer is sized from available() and filled by a single read call.
     */
    public static byte[] readRawResource(Context context, int id) {
        if (context == null) {
            return null;
        }
        InputStream inputStream = null;
        byte[] datas = new byte[0];
        try {
            inputStream = context.getResources().openRawResource(id);
            if (inputStream != null) {
                datas = new byte[inputStream.available()];
                inputStream.read(datas);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return datas;
    }


    /**
     * Splits at the last slash: /a/b/c.txt gives /a/b, /c gives an empty string, and a name with
     * no slash also gives an empty string.
     */
    public static String getParentPath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            int index = filePath.lastIndexOf('/');
            if (index != -1) {
                return filePath.substring(0, index);
            }
        }
        return "";
    }

    /**
     * For /a/b.txt this returns b.txt; with no slash, lastIndexOf gives -1, so the whole string is
     * returned.
     */
    public static String getFileName(String filePath) {
        if (filePath == null) {
            return null;
        }
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }

    /**
     * Returns null for a null or empty path, a missing file or a failure, and an empty string for
     * an empty file.
     */
    public static String readFileText(String path) {
        if (path == null || "".equals(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        InputStream inputStream = null;
        try {

            inputStream = new FileInputStream(file);

            String buffer;
            if (null != (buffer = readStream(inputStream, "UTF-8"))) {
                return buffer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Reads 4096 chars at a time in the given charset and returns the text; an unknown charset or
     * a read error gives null, and closing the reader also closes the stream.
     */
    public static String readStream(InputStream stream, String encode) {
        InputStreamReader reader = null;
        StringWriter writer = null;
        try {
            writer = new StringWriter();
            reader = new InputStreamReader(stream, encode);
            char[] buffer = new char[1024 * 4];
            int n;
            while (-1 != (n = reader.read(buffer))) {
                writer.write(buffer, 0, n);
            }
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * For x.tar.gz this returns gz; for /a.b/c the dot lies before the last slash, so the result
     * is empty; a name ending in a dot also gives an empty string.
     */
    public static String getFileExtension(String file) {
        if (file == null) {
            return null;
        }
        int lastDot = file.lastIndexOf('.');
        int lastSeparator = file.lastIndexOf('/');
        // 最后一个点在目录部分时视为没有扩展名
        return lastSeparator > lastDot || -1 == lastDot
                ? "" : file.substring(lastDot + 1);
    }

    /**
     * Returns false for a null, empty or missing path; directories are removed recursively through
     * deleteDirectory.
     */
    public static boolean deletePath(String filePath) {
        if (filePath != null && !"".equals(filePath)) {
            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            }
            if (file.isDirectory()) {
                return deleteDirectory(filePath);
            }
            return file.delete();
        } else {
            return false;
        }
    }


    /**
     * Works depth-first: each file is deleted and each subdirectory is handled recursively. The
     * walk stops at the first child that fails, which leaves the tree partly deleted and returns
     * false. The directory itself is deleted only after all its children are gone.
     */
    public static boolean deleteDirectory(String filePath) {
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean needReplace = true;
        File[] files = dirFile.listFiles();
        if (files == null) {
            return false;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                needReplace = deleteFile(files[i].getAbsolutePath());
                if (!needReplace) break;
            }
            else {
                needReplace = deleteDirectory(files[i].getAbsolutePath());
                if (!needReplace) break;
            }
        }
        if (!needReplace) return false;
        return dirFile.delete();
    }


    /**
     * A path that is blank after trimming, or that does not exist, gives false.
     */
    public static boolean deleteFile(String filePath) {
        if (filePath == null || "".equals(filePath.trim())) {
            return false;
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                return file.delete();
            } else {
                return false;
            }
        }
    }

    /**
     * Sums file lengths recursively; a SecurityException stops the walk and returns the size
     * counted so far, and a path that is neither a file nor a directory counts as 0.
     */
    public static long getSize(File f) {
        long size = 0;
        try {
            if (f.isFile()) {
                size = f.length();
            } else if (f.isDirectory()) {
                File[] fileList = f.listFiles();
                if (fileList != null) {
                    for (File item : fileList) {
                        if (item.isDirectory()) {
                            size += getSize(item);
                        } else {
                            size += item.length();
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Strips at most one trailing separator, so a// becomes a/.
     */
    public static String removeTrailingSeparator(String path) {
        return path.endsWith(File.separator)
                ? path.substring(0, path.length() - 1)
                : path;
    }

}
