package util;

public class UpgradeUtils {
}
