package struct;

import convert.ByteConverter;

/**
 * Byte form of the SDK's structures, as the SDK calls take them.
 */
public class StructUtils {

    public static byte[] toBytes(Object struct) {
        return ByteConverter.toBytes(struct);
    }
}
