package runtime;

import app.base.ErrorHandler;
import kotlin.jvm.internal.Intrinsics;

/**
 * Null checks of the Kotlin-made screens, and the app's error tips (ErrorHandler).
 */
public class ErrorTipManager {

    public static ErrorHandler getInstance() {
        return ErrorHandler.getInstance();
    }

    /** Throws the NullPointerException of a value that must not be null. */
    public static void throwNpe() {
        Intrinsics.throwNpe();
    }

    /** Throws when the value of the named expression is null. */
    public static void checkExpressionValueIsNotNull(Object value, String expression) {
        if (value == null) {
            throw new IllegalStateException(expression + " must not be null");
        }
    }

    /** Throws when the named parameter is null. */
    public static void checkParameterIsNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException("Parameter specified as non-null is null: " + name);
        }
    }
}
