package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-ECB with the app's key, as the QR codes of the app's servers carry their data.
 */
public class CryptoUtils {

    /**
     * Decrypts Base64 text (URL-safe Base64 when urlSafe is set) with the key's UTF-8 bytes, cut or
     * zero-padded to 16; throws when it can't.
     */
    public static String decrypt(String data, String key, boolean urlSafe) throws Exception {
        byte[] keyBytes = new byte[16];
        byte[] given = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, keyBytes, 0, Math.min(16, given.length));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        byte[] raw = Base64.decode(data, urlSafe ? Base64.URL_SAFE : Base64.DEFAULT);
        return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
    }
}
