/*
 * Turns a date string into epoch milliseconds with a caller-supplied SimpleDateFormat pattern,
 * returning 0 instead of throwing on failure.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 日期格式化、转换相关工具
 */
public class DateUtils {

    public static long parseTime(String timestamp, String dateFormat) {
        try {
            long millis = 0;
            // An invalid pattern throws here and reaches the outer catch; a parse failure leaves
            // millis at 0.
            SimpleDateFormat format = new SimpleDateFormat(dateFormat);
            try {
                millis = format.parse(timestamp).getTime();
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }
            return millis;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


}
