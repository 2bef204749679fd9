/*
 * Loads the relative folder paths used by the scanner. It decrypts a bundled raw resource with
 * AesDecryptor and reads the JSON fields. The constructor sets the decryptor's key and calls
 * loadConfig, printing and swallowing any exception. All the throwing steps come before the
 * assignments, so on failure every path field stays null.
 */
package app.clean.twitter;

import crypto.AesDecryptor;

import app.cache.FileUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterPathConfig {

    public AesDecryptor cipher;

    public String userTempPath;
    public String photoTempPath;
    public String imageTempPath;
    public String cacheTempPath;

    public String fileGalleryPath;
    public String twitterGalleryPath;
    public String videoGalleryPath;
    public String movieGalleryPath;

    public String fileVideoPath;
    public String twitterVideoPath;
    public String cacheVideoPath;


    public TwitterPathConfig() {
        try {
            cipher = AesDecryptor.instance;
            // The key is set on the shared decryptor instance, so this must happen before decrypt
            // is called in loadConfig.
            cipher.key = AesDecryptor.KEY;
            loadConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadConfig() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        byte[] data = FileUtils.readRawResource(CleanApplication.getAppContext(), R.raw.twitter);
        byte[] decrypt = cipher.decrypt(data);  //解密

        String jsonString = "";
        // Every Java platform must support UTF-8, so this catch is not expected to run.
        try {
            jsonString = new String(decrypt, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject file = new JSONObject(jsonString);

        // optString returns an empty string for a missing key instead of throwing, so one absent
        // key does not stop the other paths from loading.
        userTempPath = file.optString("KEY_PATH_USER_TEMP");
        photoTempPath = file.optString("KEY_PATH_PHOTO_TEMP");
        imageTempPath = file.optString("KEY_PATH_IMAGE_TEMP");
        cacheTempPath = file.optString("KEY_PATH_CACHE_TEMP");

        fileGalleryPath = file.optString("KEY_PATH_FILE_GALLERY");
        twitterGalleryPath = file.optString("KEY_PATH_TWITTER_GALLERY");
        videoGalleryPath = file.optString("KEY_PATH_VIDEO_GALLERY");
        movieGalleryPath = file.optString("KEY_PATH_MOVIE_GALLERY");

        fileVideoPath = file.optString("KEY_PATH_FILE_VIDEO");
        twitterVideoPath = file.optString("KEY_PATH_TWITTER_VIDEO");
        cacheVideoPath = file.optString("KEY_PATH_CACHE_VIDEO");

    }
}
