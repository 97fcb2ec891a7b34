package common;

public class ScreenUtils {
}
