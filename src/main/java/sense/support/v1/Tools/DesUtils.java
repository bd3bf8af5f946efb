/*
 * Decrypts Base64 text with DES and returns the UTF-8 plaintext. A bad key, bad Base64 or bad
 * padding surfaces as an exception to the caller.
 */
package sense.support.v1.Tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 会议二维码的DES：DES/ECB/PKCS5Padding，密钥为key的UTF-8字节（取前8个），密文为Base64文本
 */
public class DesUtils {

    public static String decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec throws InvalidKeyException when the key has fewer than 8 bytes.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
    }
}
