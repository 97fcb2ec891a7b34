package common;

public class SignUtils {
}
