package common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the app shows and the devices send them: "yyyy-MM-dd HH:mm:ss" date times,
 * "yyyy-MM-dd" dates, and times of day in seconds.
 */
public class DateFormatUtils {

    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE = "yyyy-MM-dd";

    public static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(calendar.getTime());
    }

    /** Seconds of the day as HH:mm:ss. */
    public static String format(int seconds) {
        return formatClock(seconds);
    }

    public static String formatClock(int seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** Seconds as mm:ss, or HH:mm:ss from one hour. */
    public static String formatDuration(int seconds) {
        if (seconds >= 3600) {
            return formatClock(seconds);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatSeconds(int seconds) {
        return formatDuration(seconds);
    }

    public static String formatTime(int seconds) {
        return formatDuration(seconds);
    }

    /** Epoch milliseconds as yyyy-MM-dd HH:mm:ss. */
    public static String formatTime(long millis) {
        return new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).format(new Date(millis));
    }

    public static String showNormalFormat(long millis) {
        return formatTime(millis);
    }

    /** Parses with the pattern; null when the text doesn't fit. */
    public static Calendar parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    public static Calendar parseDateTime(String text) {
        return parse(text, DATE_TIME);
    }

    public static Calendar toCalendar(String text) {
        return parseDateTime(text);
    }

    public static Calendar parseCalendar(String text) {
        return parseDateTime(text);
    }

    public static Calendar stringToCalendar(String text) {
        return parseDateTime(text);
    }

    public static Calendar timeStringToCalendar(String text) {
        return parseDateTime(text);
    }

    public static Calendar parseDate(String text) {
        return parse(text, DATE);
    }

    /** A date time text as epoch milliseconds, 0 when it doesn't fit. */
    public static long parseTime(String text) {
        Calendar calendar = parseDateTime(text);
        return calendar == null ? 0 : calendar.getTimeInMillis();
    }

    /** Hours, minutes and seconds as seconds of the day. */
    public static long toSeconds(int hour, int minute, int second) {
        return hour * 3600L + minute * 60L + second;
    }

    public static long timeToSeconds(int hour, int minute, int second) {
        return toSeconds(hour, minute, second);
    }

    public static long toSeconds(String hour, String minute, String second) {
        return toSeconds(Integer.parseInt(hour.trim()), Integer.parseInt(minute.trim()), Integer.parseInt(second.trim()));
    }

    public static long parseSeconds(String hour, String minute, String second) {
        return toSeconds(hour, minute, second);
    }

    public static long parseTime(String hour, String minute, String second) {
        return toSeconds(hour, minute, second);
    }

    public static long toMillis(String hour, String minute, String second) {
        return toSeconds(hour, minute, second) * 1000L;
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Whole days from the calendar's day to today: 0 for today, 1 for yesterday. */
    public static int daysFromToday(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        clearTime(day);
        Calendar today = Calendar.getInstance();
        clearTime(today);
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / 86400000.0);
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
