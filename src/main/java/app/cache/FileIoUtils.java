/*
 * Small file helpers used by the cache: ensureFile prepares a path, writeBytes replaces a file's
 * contents, and readText and readStream turn a file or stream into a string. Every method catches
 * its exceptions, prints them and reports failure as null or false rather than throwing.
 */
package app.cache;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

public class FileIoUtils {
    /**
     * With preventTransitive true, an existing file is left as it is and only a missing one is
     * created. With false, the file is always recreated empty, after deleting either the file
     * itself or, when it is absent, a sibling with .png appended. A parent path that exists as a
     * plain file is deleted and replaced by a directory. For example, ensureFile of /c/x.data with
     * false deletes an existing x.data and creates a new empty one.
     */
    public static File ensureFile(String path, boolean preventTransitive) {
        boolean exist = false;
        File file = new File(path);
        if (preventTransitive){
            exist=file.exists();
        }
        else {
            if (file.exists()) {
                file.delete();
            }
            else {
                File file2 = new File(path + ".png");
                if (file2.exists()) {
                    file2.delete();
                }
            }
        }
        if (!exist) {
            try {
                File tempParent = file.getParentFile();
                if (null != tempParent) {
                    if (tempParent.exists()) {
                        if (tempParent.isFile()) {
                            tempParent.delete();
                            tempParent.mkdirs();
                        }
                    } else {
                        tempParent.mkdirs();
                    }
                }
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns no bytes, then closes it; returns
     * null for a null stream or on an IOException. The method is synchronized on the class, so
     * concurrent calls run one at a time.
     */
    public static synchronized byte[] readAllBytes(InputStream in) {
        if (null == in) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        BufferedInputStream bis = new BufferedInputStream(in);
        byte[] buf = new byte[1024];
        int readLen;
        try {
            while ((readLen = bis.read(buf)) > 0) {
                outputStream.write(buf, 0, readLen);
            }
            return outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Returns null for a null or empty path, a missing file or a read failure; an existing empty
     * file gives an empty string.
     */
    public static String readText(String path) {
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

    public static boolean writeBytes(byte[] bytes, String path){
        boolean success = false;
        try {
            // Passing false makes ensureFile delete and recreate the file, so the write replaces
            // any earlier contents; true is returned only after the bytes are written and the
            // stream is closed.
            File file = ensureFile(path, false);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
            fos.close();
            success=true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * An unknown charset name or a read error is caught and gives null; the reader is closed in
     * every case, which also closes the given stream.
     */
    public static String readStream(InputStream stream, String encode) {
        InputStreamReader reader = null;
        StringWriter writer;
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

}
