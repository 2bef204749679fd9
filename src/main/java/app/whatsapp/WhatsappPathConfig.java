/*
 * Loads the relative storage paths of WhatsApp folders from an encrypted raw resource: the bytes
 * are decrypted with the shared AesDecryptor, decoded as UTF-8 and parsed as JSON, with one key
 * per path field. The constructor does the whole load and prints any exception instead of
 * throwing, so a failed load leaves every path field null.
 */
package app.whatsapp;

import app.cache.FileUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

import crypto.AesDecryptor;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class WhatsappPathConfig {
    /**
     * Holds AesDecryptor.instance itself; the constructor sets the key on that shared object, so
     * the change is seen by every other holder of the instance.
     */
    public AesDecryptor cipher;
    public String profilePicturePath;
    public String cachePath;
    public String imagePath;
    public String videoReceivePath;
    public String videoSentPath;
    public String audioReceivePath;
    public String audioSentPath;
    public String documentReceivePath;
    public String documentSentPath;
    public String backupsPath;

    public WhatsappPathConfig() {
        try {
            this.cipher = AesDecryptor.instance;
            cipher.key = AesDecryptor.keyBytes;
            // Runs only after the key is set, since loadPaths decrypts with it.
            loadPaths();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadPaths() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        byte[] encryptedBytes = FileUtils.readRawResource(CleanApplication.getAppContext(), R.raw.whatsapp);
        byte[] data = this.cipher.decrypt(encryptedBytes);
        // If decoding fails, str stays empty, the JSONObject constructor below throws, and the
        // outer constructor catches it.
        String str = "";
        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JSONObject json = new JSONObject(str);
        // optString returns an empty string for a missing key, so a key absent from the JSON
        // yields "" rather than null.
        this.profilePicturePath = json.optString("KEY_PATH_PROFILE_PICTURE");
        this.cachePath = json.optString("KEY_PATH_CACHE");
        this.imagePath = json.optString("KEY_PATH_IMAGE");
        this.videoReceivePath = json.optString("KEY_PATH_VIDEO_RECEIVE");
        this.videoSentPath = json.optString("KEY_PATH_VIDEO_SENT");
        this.audioReceivePath = json.optString("KEY_PATH_AUDIO_RECEIVE");
        this.audioSentPath = json.optString("KEY_PATH_AUDIO_SENT");
        this.documentReceivePath = json.optString("KEY_PATH_DOCUMENT_RECEIVE");
        this.documentSentPath = json.optString("KEY_PATH_DOCUMENT_SENT");
        this.backupsPath = json.optString("KEY_PATH_BACKUPS");
    }
}
