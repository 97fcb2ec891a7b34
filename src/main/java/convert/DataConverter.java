package convert;

/**
 * Text of the SDK's byte buffers (see ByteConverter).
 */
public class DataConverter {

    public static String bytesToString(byte[] data) {
        return ByteConverter.bytesToString(data);
    }
}
