package logger;

public class AppLogger {
}
