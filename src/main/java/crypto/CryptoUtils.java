package crypto;

public class CryptoUtils {
}
