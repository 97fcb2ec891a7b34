package util;

public class DeviceUpdateHelper {
}
