package util;

public class ShareHelper {
}
