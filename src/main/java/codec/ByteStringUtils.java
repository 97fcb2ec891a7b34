package codec;

import java.nio.charset.Charset;

import convert.ByteConverter;

/**
 * Text from the SDK's zero-terminated byte arrays: serial numbers and device names.
 */
public class ByteStringUtils {

    public static String toSn(byte[] data) {
        return ByteConverter.bytesToString(data).trim();
    }

    public static String decode(byte[] data, String charset) {
        return ByteConverter.decodeBytes(data, Charset.isSupported(charset) ? charset : "UTF-8");
    }

    /** The name without white space and unprintable characters around it. */
    public static String trimName(String name) {
        return ByteConverter.normalize(name).trim();
    }
}
