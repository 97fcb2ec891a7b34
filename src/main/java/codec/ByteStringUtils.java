package codec;

public class ByteStringUtils {
}
