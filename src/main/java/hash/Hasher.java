/*
 * Turns an input string into a string digest; implementations choose how.
 */
package hash;

public interface Hasher {
    String generate(String input);
}
