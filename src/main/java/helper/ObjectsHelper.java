/*
 * Wraps Objects.equals: two nulls are equal, one null is not.
 */
package helper;

import java.util.Objects;

/**
 * Null-safe equality.
 */
public class ObjectsHelper {

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
