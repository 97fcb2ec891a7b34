/*
 * Returns String.hashCode as decimal text, so "a" gives "97"; null input throws.
 */
package hash;

public class StringHasher implements Hasher {

    @Override
    public String generate(String toBeHashed) {
        return String.valueOf(toBeHashed.hashCode());
    }
}
