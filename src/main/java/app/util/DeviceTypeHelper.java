package app.util;

public class DeviceTypeHelper {
}
