package util;

public class SdkInitializer {
}
