package crypto;

public class KeyProvider {
}
