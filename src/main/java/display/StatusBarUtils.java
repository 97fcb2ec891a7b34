package display;

public class StatusBarUtils {
}
