/*
 * Converts bytes to lower-case hex, two digits per byte.
 */
package app.analytics;

import java.text.DecimalFormat;

public abstract class HexUtil {

    public final static int DEFAULT_FLAG = 0;
    private final static DecimalFormat sf  = new DecimalFormat("####");

    /**
     * bytes数组转换十六进制
     * @param  bytes the bytes array
     * @return String the hex string
     */
    public static String toHexString(byte [] bytes){
        // Null input returns null; an empty array gives an empty string.
        if (bytes == null) {
            return null;
        }

        int i;
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        String sTemp;
        for (i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte into 0 to 255; values under 16 get a leading
            // zero, so 0x0A becomes "0a".
            sTemp = Integer.toHexString(0xFF & bytes[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp);
        }
        return sb.toString();
    }
}
