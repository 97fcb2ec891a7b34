package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL-encoded text (%xx) back to plain UTF-8 text; text that isn't encoded stays as it is.
 */
public class UrlCodec {

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
