package log;

public class LogHelper {
}
