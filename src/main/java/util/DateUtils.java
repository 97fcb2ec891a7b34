package util;

public class DateUtils {
}
