package util;

public class DeviceIdUtils {
}
