package log;

public class AppLog {
}
