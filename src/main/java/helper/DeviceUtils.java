package helper;

public class DeviceUtils {
}
