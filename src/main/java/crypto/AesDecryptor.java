// Stand-in: the key of the encrypted path configs (res/raw) is not part of this source, so decrypt refuses and
// the path configs stay unread.
package crypto;

import java.security.InvalidKeyException;

public class AesDecryptor {
    public static final byte[] KEY = new byte[0];
    public static final byte[] keyBytes = KEY;
    public static final AesDecryptor instance = new AesDecryptor();

    public byte[] key;

    public byte[] decrypt(byte[] data) throws InvalidKeyException {
        throw new InvalidKeyException("no key for the path config");
    }
}
