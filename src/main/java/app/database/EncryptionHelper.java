/*
 * Combines AES/CBC helpers with read access to residue_batch_table in AppCacheDatabase. The
 * constructor rewrites the static seedKey and iv in place and keeps seedKey as the instance key.
 * encrypt and decrypt are static, take the key from the caller and always use the shared static
 * iv. loadResidueBatches turns each row into a BatchInfo in ascending batch_id order.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import app.cache.model.BatchInfo;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionHelper extends DatabaseManager {
    public static EncryptionHelper instance;
    /**
     * Shared by encrypt and decrypt; reverseBytes rewrites it in place on every construction, so
     * its contents depend on how many instances have been built.
     */
    public static byte[] iv = new byte[]{(byte) 7, (byte) 31, (byte) 18, (byte) 80, (byte) 72, (byte) 122, (byte) 60, (byte) 119, (byte) 38, (byte) 60, (byte) 112, (byte) 84, (byte) 81, (byte) 81, (byte) 103, (byte) 26};
    // placeholder: put the 16-byte seed key here
    public static byte[] seedKey = new byte[16];
    public byte[] key;
    public SecureRandom secureRandom = null;
    public KeyGenerator keyGenerator = null;

    public EncryptionHelper(Context sContext) {
        helper = new AppCacheDatabase(sContext);

        try {
            keyGenerator = KeyGenerator.getInstance("AES");
            secureRandom = SecureRandom.getInstance("SHA1PRNG");

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reverses seedKey and then, through the recursive call, iv, before seedKey seeds the
        // random generator.
        reverseBytes(seedKey, iv);

        secureRandom.setSeed(seedKey);
        keyGenerator.init(128, secureRandom);
        keyGenerator.generateKey();
        // key is the same array object as the static seedKey, so any later change to seedKey also
        // shows through key.
        this.key = seedKey;
    }

    public List<BatchInfo> loadResidueBatches() {
        List<BatchInfo> result = new ArrayList<BatchInfo>();

        // Fetches only batch_id and md5, in ascending order; a null cursor yields an empty list.
        Cursor cursor = helper.queryRows("residue_batch_table", new String[]{"batch_id", "md5"}, null, null, "batch_id asc");

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        BatchInfo batchInfo = new BatchInfo();
                        batchInfo.batchId = cursor.getInt(cursor.getColumnIndex("batch_id"));
                        batchInfo.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                        result.add(batchInfo);
                    } while (cursor.moveToNext());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed even when reading a row throws SQLException, and rows read
                // before the error stay in the result.
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Swaps key[i] with key[last - i] for i below last / 2, then applies the same pass to iv with
     * null as the second argument, which ends the recursion. A null key does nothing, and iv is
     * left untouched too.
     */
    public static void reverseBytes(byte[] key, byte[] iv) {
        if (key != null) {
            int last = key.length - 1;

            for (int i = 0; i < last / 2; ++i) {
                byte temp = key[i];
                key[i] = key[last - i];
                key[last - i] = temp;
            }

            reverseBytes(iv, null);
        }
    }

    public static byte[] decrypt(byte[] key, byte[] cipherText) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key must be a valid AES length, and the shared iv must hold the same bytes it had
        // during encryption, or doFinal fails or yields wrong output.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        return cipher.doFinal(cipherText);
    }

    public static byte[] encrypt(byte[] key, byte[] plainText) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
        return cipher.doFinal(plainText);
    }

}
