package crypto;

public class NonceGenerator {
}
