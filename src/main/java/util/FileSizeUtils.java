package util;

public class FileSizeUtils {
}
