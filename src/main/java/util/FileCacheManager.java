package util;

public class FileCacheManager {
}
