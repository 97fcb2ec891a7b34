package util;

public class LogRecorder {
}
