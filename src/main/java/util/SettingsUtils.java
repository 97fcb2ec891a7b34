package util;

public class SettingsUtils {
}
