package common;

/**
 * A marker value, equal only to itself, named for logs.
 */
public final class Sentinel {

    public final String name;

    public Sentinel(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
