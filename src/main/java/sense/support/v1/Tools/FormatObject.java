/*
 * Hashes a string's UTF-8 bytes with MD5 and returns them as 32 lowercase hex characters.
 */
package sense.support.v1.Tools;

import java.security.MessageDigest;

public class FormatObject {

    // 小写十六进制的MD5
    public static String MD5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking maps each byte to 0..255, so byte -1 becomes 255 and prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
