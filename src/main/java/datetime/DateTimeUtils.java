package datetime;

import java.util.Locale;

/**
 * A date and time as the doorbell's reservations store it ("yyyy-MM-dd HH:mm:ss") and as the
 * pickers edit it: year, month (1-12), day, hour, minute, second.
 */
public class DateTimeUtils {

    /** The six numbers of the text; zeros for parts it lacks. */
    public static int[] parseDateTime(String text) {
        int[] values = new int[6];
        if (text == null) {
            return values;
        }
        String[] parts = text.trim().split("[- :]");
        for (int i = 0; i < values.length && i < parts.length; i++) {
            try {
                values[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                values[i] = 0;
            }
        }
        return values;
    }

    /** The numbers as text, with ":ss" when withSeconds is set. */
    public static String formatDateTime(boolean withSeconds, int[] values) {
        String text = String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d",
                values[0], values[1], values[2], values[3], values[4]);
        return withSeconds ? text + String.format(Locale.ENGLISH, ":%02d", values.length > 5 ? values[5] : 0) : text;
    }
}
