package util;

import app.util.FileUtils2;

/**
 * Sizes in bytes as text ("1.5KB").
 */
public class FileSizeUtils {

    public static String formatSize(long size) {
        return FileUtils2.formatSize(size, 1);
    }
}
