package util;

public class ChangeCallbackHelper {
}
