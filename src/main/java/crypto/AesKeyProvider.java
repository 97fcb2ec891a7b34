package crypto;

public class AesKeyProvider {
}
