package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * File helpers for local media, caches and downloads. Paths are plain file paths; a failing
 * operation returns false, 0 or null rather than throwing.
 */
public class FileUtils2 {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    /** Whether a copy is already saved at the path. */
    public static boolean isSaved(String path) {
        return exists(path);
    }

    /** The size of a file, or of all files under a folder; 0 when there is none. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static long getFileSize(String path) {
        return path == null ? 0 : getFileSize(new File(path));
    }

    public static long getFileLength(String path) {
        return getFileSize(path);
    }

    public static long fileSize(String path) {
        return getFileSize(path);
    }

    /** The size as text with the given number of decimals: "512B", "1.5KB", "2MB", "1GB". */
    public static String formatSize(long size, int decimals) {
        String format = "%." + decimals + "f";
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.ENGLISH, format, size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.ENGLISH, format, size / 1024.0 / 1024.0) + "MB";
        }
        return String.format(Locale.ENGLISH, format, size / 1024.0 / 1024.0 / 1024.0) + "GB";
    }

    /** The name's extension without the dot, "" when it has none. */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteDir(File dir) {
        return deleteFile(dir);
    }

    /** Makes the folder and its parents when missing. */
    public static boolean prepareDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes the file's folder and returns the path. */
    public static String resolvePath(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            prepareDir(parent);
        }
        return path;
    }

    public static boolean copyFile(String from, String to) {
        if (!exists(from)) {
            return false;
        }
        resolvePath(to);
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The whole file, null when it can't be read. */
    public static byte[] readBytes(String path) {
        if (!exists(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = new byte[(int) new File(path).length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] read(String path) {
        return readBytes(path);
    }

    /** Writes the bytes over the file, making its folder. */
    public static boolean writeBytes(String path, byte[] data) {
        if (path == null || data == null) {
            return false;
        }
        resolvePath(path);
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeFile(String path, byte[] data) {
        return writeBytes(path, data);
    }

    public static boolean writeString(String path, String text) {
        return text != null && writeBytes(path, text.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean write(String path, String text) {
        return writeString(path, text);
    }
}
