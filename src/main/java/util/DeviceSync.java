package util;

public class DeviceSync {
}
