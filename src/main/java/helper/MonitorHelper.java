package helper;

public class MonitorHelper {
}
