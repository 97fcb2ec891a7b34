package crypto;

/**
 * The app's AES key (see KeyProvider).
 */
public class AesKeyProvider {

    public static String getKey() {
        return KeyProvider.getKey();
    }
}
