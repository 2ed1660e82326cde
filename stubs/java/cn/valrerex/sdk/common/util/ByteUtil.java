// Stand-in for the ValreRex SDK's ByteUtil (cn.valrerex.sdk.common.util): a small working
// replacement that turns a hex string (e.g. a captcha image) into bytes.
package cn.valrerex.sdk.common.util;

public class ByteUtil {

    /**
     * "0aFF" gives {0x0a, (byte) 0xff}.
     *
     * @throws IllegalArgumentException on an odd length or a character that is not hex
     */
    public static byte[] hex2byte(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length: " + hex.length());
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex at " + (2 * i));
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
