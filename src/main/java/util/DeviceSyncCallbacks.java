package util;

public class DeviceSyncCallbacks {
}
