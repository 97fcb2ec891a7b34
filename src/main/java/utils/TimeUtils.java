package utils;

public class TimeUtils {
}
