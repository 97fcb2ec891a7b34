package util;

public class DeviceFilter {
}
