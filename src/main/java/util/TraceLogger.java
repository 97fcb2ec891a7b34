package util;

public class TraceLogger {
}
