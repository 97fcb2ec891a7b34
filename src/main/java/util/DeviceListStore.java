package util;

public class DeviceListStore {
}
