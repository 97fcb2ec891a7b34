/*
 * Reads a non-negative integer from a bracketed or parenthesized part of a string. It returns 0
 * when StringUtils.isStringNULL reports the input, when the searches find no delimiters, or when
 * the enclosed text fails AppUtils.isNumeric.
 */
package app.util;

import com.lib.sdk.bean.StringUtils;

import common.AppUtils;

public class IndexParser {

    /**
     * Flag 0 reads the second [...] group and flag 1 the last one. Any other flag leaves indexStr
     * empty before the numeric check.
     */
    public static int parseIndex(String type, int flag) {
        if (StringUtils.isStringNULL(type)) {
            return 0;
        }

        String indexStr = "";

        switch (flag) {
            case 0:
                // Example: in "a[1][2]" the second "[" is at 4 and the next "]" is at 6, so the
                // substring is "2" and the result is 2.
                int startIndex = type.indexOf("[", type.indexOf("[") + 1);
                int endIndex = type.indexOf("]", startIndex);
                // The two positions can only be equal when both searches returned -1.
                if (startIndex == endIndex) {
                    return 0;
                }
                indexStr = type.substring(startIndex + 1, endIndex);
                break;
            case 1:
                // Example: "x[3][12]" yields "12".
                int end = type.lastIndexOf("]");
                int start = type.lastIndexOf("[");

                if (end == start) {
                    return 0;
                }
                indexStr = type.substring(start + 1, end);
                break;
            default:
                break;

        }

        if (AppUtils.isNumeric(indexStr)) {
            return Integer.parseInt(indexStr);
        } else {
            return 0;
        }
    }

    public static int parseParenNumber(String type) {
        if (StringUtils.isStringNULL(type)) {
            return 0;
        }
        String indexStr = "";
        // Example: "ch(5)" yields 5.
        int start = type.indexOf("(", 0);
        int end = type.indexOf(")", start);
        if (start == end) {
            return 0;
        }
        indexStr = type.substring(start + 1, end);
        if (AppUtils.isNumeric(indexStr)) {
            return Integer.parseInt(indexStr);
        } else {
            return 0;
        }
    }

}
