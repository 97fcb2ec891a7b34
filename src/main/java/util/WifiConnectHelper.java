package util;

public class WifiConnectHelper {
}
