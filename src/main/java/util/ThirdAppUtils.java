package util;

public class ThirdAppUtils {
}
