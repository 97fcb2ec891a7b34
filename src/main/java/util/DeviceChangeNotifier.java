package util;

public class DeviceChangeNotifier {
}
