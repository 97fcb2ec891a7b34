package helper;

public class MonitorAssistant {
}
