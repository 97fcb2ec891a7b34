// Stands in for a helper class of the device SDK (StringUtils), written from its callers.
package com.lib.sdk.bean;

public class StringUtils {

    /** True when both are null or both hold the same text. */
    public static boolean contrast(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /** True when the text is null or empty. */
    public static boolean isStringNULL(String s) {
        return s == null || s.length() == 0;
    }

    /** The text cut to at most maxLen characters, never splitting a character. */
    public static String getWholeText(String s, int maxLen) {
        if (s == null || s.codePointCount(0, s.length()) <= maxLen) {
            return s;
        }
        return s.substring(0, s.offsetByCodePoints(0, maxLen));
    }
}
