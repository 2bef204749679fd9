/*
 * Loads a set of path strings from an encrypted raw resource. The constructor sets the key on the
 * shared AesDecryptor, decrypts R.raw.facebook, and parses the text as JSON into the eleven public
 * path fields. Any exception along the way is printed and swallowed, which leaves those fields
 * null.
 */
package app.clean.facebook;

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

import app.cache.FileUtils;
import crypto.AesDecryptor;

public class PathConfig {
    public String fbStickersPath;
    public String mgStickersPath;
    public String fbTempPath;
    public String mgTempPath;
    public String locationPath;
    public String picPath;
    public String picEditPath;
    public String picSavePath;
    public String picReceivePath;
    public String videoReceivePath;
    public String videoSentPath;

    public AesDecryptor cipher;

    public PathConfig() {
        try {
            cipher = AesDecryptor.instance;
            // The key must be in place before loadPaths decrypts. Because it is written to the
            // static shared instance, every other user of AesDecryptor.instance sees it too.
            cipher.key = AesDecryptor.keyBytes;
            loadPaths();
        } catch (Exception e) {
            // On any failure no path is set, so callers must expect null fields.
            e.printStackTrace();
        }
    }

    // Reads the encrypted raw resource and takes the paths from its JSON content
    public final void loadPaths() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        byte[] encrypted = FileUtils.readRawResource(CleanApplication.getAppContext(), R.raw.facebook);
        byte[] out = cipher.decrypt(encrypted);

        String s = "";
        try {
            // Every Java platform must support UTF-8, so this catch is not expected to run.
            s = new String(out, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject json = new JSONObject(s);
        // optString returns an empty string for an absent key instead of throwing, so a missing
        // entry leaves an empty path rather than null.
        fbStickersPath = json.optString("KEY_PATH_FB_STICKERS");
        mgStickersPath = json.optString("KEY_PATH_MG_STICKERS");
        fbTempPath = json.optString("KEY_PATH_FB_TEMP");
        mgTempPath = json.optString("KEY_PATH_MG_TEMP");
        locationPath = json.optString("KEY_PATH_LOCATION");
        picPath = json.optString("KEY_PATH_PIC");
        picEditPath = json.optString("KEY_PATH_PIC_EDIT");
        picSavePath = json.optString("KEY_PATH_PIC_SAVE");
        picReceivePath = json.optString("KEY_PATH_PIC_RECEIVE");
        videoReceivePath = json.optString("KEY_PATH_VIDEO_RECEIVE");
        videoSentPath = json.optString("KEY_PATH_VIDEO_SENT");
    }
}
