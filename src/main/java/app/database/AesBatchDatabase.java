/*
 * Does the same construction and key handling as AesAdBatchDatabase but over batch_table, and adds
 * AES encryption and a per-package version lookup in cache_table. The constructor permutes this
 * class's own static keyBytes and ivBytes in place and aliases key to keyBytes. Both encrypt and
 * decrypt read ivBytes at call time. Data only round-trips if both calls see the same permutation
 * state of that array.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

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

import app.cache.model.BatchInfo;

public class AesBatchDatabase extends DatabaseManager {
    public static AesBatchDatabase instance;

    public static byte[] ivBytes = new byte[]{0x07, 0x1F, 0x12, 0x50, 0x48, 0x7A, 0x3C, 0x77, 0x26, 0x3C, 0x70, 0x54, 0x51, 0x51, 0x67,
            0x1A};
    // placeholder: supply the 16-byte key seed
    public static byte[] keyBytes = new byte[16];

    public byte[] key;
    public KeyGenerator keyGenerator = null;
    public SecureRandom secureRandom = null;

    public AesBatchDatabase(Context context) {
        helper = new AppCacheDatabase(context);

        try {
            keyGenerator = KeyGenerator.getInstance("AES");
            secureRandom = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Each construction reapplies swaps that undo themselves, so both arrays alternate between
        // their declared and permuted order.
        reverseKey(keyBytes, ivBytes);
        secureRandom.setSeed(keyBytes);
        keyGenerator.init(128, secureRandom);
        keyGenerator.generateKey();
        // key aliases keyBytes rather than copying it, so it follows any later permutation.
        key = keyBytes;
    }

    public List<BatchInfo> getBatches() {
        List<BatchInfo> batches = new ArrayList<>();
        String selection = null;
        String[] selectionArgs = null;
        // A failed query comes back as null, which leaves the list empty and skips the close.
        Cursor cursor = helper.queryRows("batch_table", new String[]{"batch_id", "md5"},
                selection, selectionArgs, "batch_id asc");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        BatchInfo info = new BatchInfo();
                        info.batchId = cursor.getInt(cursor.getColumnIndex("batch_id"));
                        info.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                        batches.add(info);
                    } while (cursor.moveToNext());
                }

            } catch (SQLException e) {
                // Rows read before the failure stay in the list, and the cursor is closed either
                // way.
                e.printStackTrace();

            } finally {
                cursor.close();
            }
        }
        return batches;
    }

    /**
     * Works in place. With 16 bytes, length is 15 and i runs 0..6, so 0↔15 through 6↔9 swap while
     * 7 and 8 keep their places. secret then gets the same treatment through the recursive call
     * with null, which ends at the null check.
     */
    public static void reverseKey(byte[] key, byte[] secret) {
        if (key == null) {
            return;
        }

        int length = key.length - 1;
        for (int i = 0; i < length / 2; i++) {
            byte b = key[i];
            key[i] = key[length - i];
            key[length - i] = b;
        }

        reverseKey(secret, null);
    }

    /**
     * This is the inverse of encrypt, given the same key and the same ivBytes contents. The input
     * length must be a multiple of 16. A wrong key usually surfaces as BadPaddingException, while
     * a different IV on multi-block input garbles only the first 16 bytes.
     */
    public static byte[] decrypt(byte[] key, byte[] file) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec key2 = new SecretKeySpec(key, "AES");
        IvParameterSpec iv2 = new IvParameterSpec(ivBytes);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key2, iv2);
        byte[] data = cipher.doFinal(file);

        return data;
    }

    /**
     * PKCS5 padding always adds 1 to 16 bytes, so the output is (n / 16 + 1) * 16: 20 bytes become
     * 32, 16 become 32 and an empty input becomes 16. The key must be 16, 24 or 32 bytes.
     */
    public static byte[] encrypt(byte[] key, byte[] file) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec key2 = new SecretKeySpec(key, "AES");
        IvParameterSpec iv2 = new IvParameterSpec(ivBytes);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key2, iv2);
        byte[] data = cipher.doFinal(file);

        return data;
    }

    /**
     * Returns the version of the first cache_table row whose pkg_name matches. It returns 0 when
     * nothing matches, when the query fails, or when reading throws SQLException. The name is
     * bound as a selection argument rather than spliced into the SQL.
     */
    public int getCacheVersion(String pkgName) {
        int version = 0;
        String[] selectionArgs = new String[]{pkgName};
        Cursor cursor = helper.queryRows("cache_table", new String[]{"version"}, "pkg_name=?",
                selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    version = cursor.getInt(cursor.getColumnIndex("version"));

            } catch (SQLException e) {
                e.printStackTrace();

            } finally {
                cursor.close();
            }
        }
        return version;
    }
} // AesBatchDatabase
