package helper;

public class DeviceSettingsHelper {
}
