package common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs the app's requests to its servers: the MD5 (hex) of the app's uuid, key, secret and the
 * request's time or nonce, turned left by the app's move-card number of characters.
 */
public class SignUtils {

    public static String sign(String uuid, String appKey, String secret, String timeOrNonce, int moveCard) {
        String text = uuid + appKey + secret + timeOrNonce;
        StringBuilder hex = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        int n = Math.floorMod(moveCard, hex.length());
        return hex.substring(n) + hex.substring(0, n);
    }
}
