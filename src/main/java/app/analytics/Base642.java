/*
 * Encodes and decodes standard Base64 with lookup tables filled in the static block, and signs
 * strings with them. base64Decode drops characters the table does not know, then turns each
 * four-character group into up to three bytes. base64Encode sizes the output from the input length
 * and, when its flag is true, inserts CRLF every 76 characters. signString chains the two: a SHA
 * digest in upper-case hex, followed by the Base64 of the data, is Base64-encoded again.
 */
package app.analytics;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.util.AppUtils;

public class Base642 {
    public final static byte [] LINE_BREAK = "\r\n".getBytes();
    /**
     * Indexed by character code; every entry is 0xff (-1 as a byte) except the 64 alphabet
     * characters, which map to their 6-bit values.
     */
    public static byte[] DECODE_TABLE = new byte[255];
    /**
     * Maps each 6-bit value 0 to 63 to its character: A-Z, a-z, 0-9, '+' and '/'.
     */
    public static byte[] ENCODE_TABLE = new byte[64];

    public static byte[] base64Decode(byte[] buffer) {
        byte[] tempBuffer = new byte[buffer.length];
        String padding = "=";
        int index = 0;

        // First pass keeps '=' and every byte the decode table maps to a 6-bit value, compacting
        // them; CR and LF map to -1 and are dropped here.
        for (int i = 0; i < buffer.length; i++)
            if (buffer[i] == padding.getBytes()[0] || DECODE_TABLE[buffer[i]] != -1)
                tempBuffer[index++] = buffer[i]; // get rid of not standard char


        byte [] realBuffer = new byte[index];
        System.arraycopy(tempBuffer, 0, realBuffer, 0, index);
        buffer = realBuffer;


        byte padChar = 0x3D; // char '='
        if (buffer.length == 0)
            return new byte[]{};
        // parts counts whole four-character groups; plain_size ends as the count of non-padding
        // characters, so the output holds plain_size - parts bytes, e.g. "TWE=" has one group and
        // three data characters, giving 3 - 1 = 2 bytes.
        int parts = buffer.length / 4;
        int plain_size = buffer.length;

        // Trailing '=' are taken off the count; an input made only of padding yields an empty
        // array.
        while (buffer[plain_size - 1] == padChar) {
            if ((--plain_size) == 0)
                return new byte[]{};
        }


        byte[] decodeBuffer = new byte[plain_size - parts];

        int i = 0;
        int prt = 0;
        int pout = 0;
        for (; i < parts; i++) {
            byte a = DECODE_TABLE[buffer[prt++]];
            byte b = DECODE_TABLE[buffer[prt++]];
            byte c = buffer[prt++];
            byte d = buffer[prt++];
            byte e = DECODE_TABLE[c];
            byte f = DECODE_TABLE[d];

            // A '=' in the third position leaves one output byte and a '=' only in the fourth
            // leaves two; otherwise three bytes are rebuilt from the four 6-bit values.
            if (c == padChar || d == padChar) {
                if (c == 0x3D)
                    decodeBuffer[pout] = (byte) ((a << 2) | (b >> 4));
                else if (d == 0x3D) {
                    decodeBuffer[pout] = (byte) ((a << 2) | (b >> 4));
                    decodeBuffer[pout + 1] = (byte) (((b & 0x0f) << 4) | ((e >> 2) & 0x0f));
                }
            } else {
                decodeBuffer[pout] = (byte) ((a << 2) | (b >> 4));
                decodeBuffer[pout + 1] = (byte) (((b & 0x0f) << 4) | ((e >> 2) & 0x0f));
                decodeBuffer[pout + 2] = (byte) ((e << 6) | f);
            }
            // every group of four input chars advances the output by three bytes
            pout += 3;
        }
        return decodeBuffer;
    }

    public static byte [] base64Encode(byte [] buffer, boolean noPadding) {
        // extra is the bit count left after whole three-byte groups, so 0, 8 or 16; the length is
        // four characters per started group, e.g. 4 input bytes give extra 8 and length (1 + 1) *
        // 4 = 8.
        int extra = (buffer.length << 3) % 24;
        int length = (buffer.length << 3) / 24;

        if (extra != 0)
            length = (length + 1) << 2;
        else
            length = (length) << 2;

        int line_break_length = 0;
        // When the flag is true, room for one CRLF per started 76-character line is added: 100
        // characters need ceil(100 / 76) = 2 breaks, so 104 bytes.
        if (noPadding) {
            if (LINE_BREAK.length == 0)
                line_break_length = 0;
            else
                line_break_length = (int) Math.ceil((float) length / 76);
            length += (LINE_BREAK.length *line_break_length);
        }

        byte [] encBuffer = new byte[length];
        int rp, wp = 0;
        int line_break_index = 1;
        int line_break_code_index = 0;
        for (rp = 0; rp < (buffer.length / 3); rp++) {
            byte a = (byte) (0x000000ff & buffer[3 * rp]);
            byte b = (byte) (0x000000ff & buffer[3 * rp + 1]);
            byte c = (byte) (0x000000ff & buffer[3 * rp + 2]);

            byte l = (byte) (b & 0x0f);
            byte k = (byte) (a & 0x03);

            // The xor clears the sign bits an arithmetic shift copies into a negative byte,
            // keeping each index in 0 to 63; a = 0xFF shifts to -1 and becomes 63.
            byte d1 = (byte) ((a & 0x80) == 0 ? a >> 2 : ((a) >> 2) ^ 0xc0);
            byte d2 = (byte) ((b & 0x80) == 0 ? b >> 4 : ((b) >> 4) ^ 0xf0);
            byte d3 = (byte) ((c & 0x80) == 0 ? c >> 6 : ((c) >> 6) ^ 0xfc);

            // Output order is c8, c5, c6, c7: the top six bits of a, then a's low two bits with
            // b's high four, b's low four with c's high two, then c's low six.
            byte c5 = ENCODE_TABLE [d2 | (k << 4)];
            byte c6 = ENCODE_TABLE [(l << 2) | d3];
            byte c7 = ENCODE_TABLE [c & 0x3f];
            byte c8 = ENCODE_TABLE [d1];

            encBuffer[wp++] = c8;
            encBuffer[wp++] = c5;
            encBuffer[wp++] = c6;
            encBuffer[wp++] = c7;

            // A break is written each time the count reaches 76 characters per line plus the CRLF
            // bytes already written.
            if (noPadding && wp == (( 76 * line_break_index) + (line_break_code_index * LINE_BREAK.length))) {
                System.arraycopy(LINE_BREAK, 0, encBuffer, wp, LINE_BREAK.length);
                wp += LINE_BREAK.length;
                line_break_index ++;
                line_break_code_index ++;
            }
        }


        rp = 3 * rp;
        // One leftover byte gives two characters and "==", two give three characters and one "=";
        // the final write does not advance wp.
        if (extra == 8) {
            byte a = buffer[rp];
            byte k = (byte) (a & 0x03);
            byte d1 = (byte) ((a & 0x80) == 0 ? a >> 2 : ((a) >> 2) ^ 0xc0);
            encBuffer[wp++] = ENCODE_TABLE[d1];
            encBuffer[wp++] = ENCODE_TABLE [k << 4];
            encBuffer[wp++] = (byte) ('=');
            encBuffer[wp] = (byte) ('=');
        } else if (extra == 16) {
            byte a = buffer[rp];
            byte b = buffer[rp + 1];
            byte l = (byte) (b & 0x0f);
            byte k = (byte) (a & 0x03);
            byte d1 = (byte) ((a & 0x80) == 0 ? a >> 2 : ((a) >> 2) ^ 0xc0);
            byte d2 = (byte) ((b & 0x80) == 0 ? b >> 4 : ((b) >> 4) ^ 0xf0);
            encBuffer[wp++] = ENCODE_TABLE [d1];
            encBuffer [wp++] = ENCODE_TABLE [(k << 4) | d2];
            encBuffer [wp++] = ENCODE_TABLE [l << 2];
            encBuffer[wp] = (byte) ('=');
        }

        // The last line's CRLF goes into the final bytes of the buffer when the loop did not emit
        // it.
        if (noPadding && line_break_code_index < line_break_length)
            System.arraycopy(LINE_BREAK, 0, encBuffer, encBuffer.length - LINE_BREAK.length, LINE_BREAK.length);

        return encBuffer;
    }

    /**
     * Single-line output with '=' padding.
     */
    public static byte [] base64EncodeNoWrap(byte [] data) {
        return base64Encode(data, false);
    }

    /**
     * The Base64 half encodes the untrimmed data while the digest covers the trimmed data, so
     * leading or trailing spaces change only the Base64 half.
     */
    public static String signString(String data) throws UnsupportedEncodingException {
        byte [] realData = data.getBytes("UTF-8");
        String base64Str = new String(base64EncodeNoWrap(realData));
        data = data.trim();
        byte[] array;
        try {
            array = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            array = data.getBytes();
        }
        MessageDigest md = null;
        try {
            // A missing algorithm is only logged, and only with TrackLogger debugging on: through
            // AppUtils when a log writer is set, otherwise to Logcat.
            md = MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException e) {
            TrackLogger logger = TrackLogger.instance;
            String message = e.getMessage();
            if (logger.debugEnabled) {
                if (logger.logWriter != null) {
                    AppUtils.logError("TrackHelper", message);
                } else {
                    Log.e("TrackSDK", message, e);
                }
            }
        }
        // Upper-case hex of the digest comes first, then the Base64 of the data, and the whole
        // string is encoded once more.
        String signKey = HexUtil.toHexString(md.digest(array)).toUpperCase();
        return new String(base64EncodeNoWrap((signKey + base64Str).getBytes("UTF-8")));
    }

    static {
        // Every entry starts at 0xff so unknown characters read as -1 in base64Decode's filter.
        for (int i = 0; i < 255; i ++)
            DECODE_TABLE[i] = (byte) 0xff;

        for (int i = 'Z'; i >= 'A'; --i)
            DECODE_TABLE[i] = (byte) (i - 65);

        for(int i = 'z'; i >= 'a'; --i)
            DECODE_TABLE[i] = (byte) (i - 97 + 26);

        for (int i = '9'; i >= '0'; --i)
            DECODE_TABLE[i] = (byte) (i - 48 + 52);


        DECODE_TABLE['+'] = 0x3e;
        DECODE_TABLE['/'] = 0x3f;

        for(int i = 0; i <= 25; i++)
            ENCODE_TABLE[i] = (byte) ('A' + i);
        for(int i = 0; i <= 25; i++)
            ENCODE_TABLE[26 + i] = (byte) ('a' + i);
        for(int i = 0; i <= 9; i++)
            ENCODE_TABLE[52 + i] = (byte) ('0' + i);
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }
}
