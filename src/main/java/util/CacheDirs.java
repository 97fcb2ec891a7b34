package util;

public class CacheDirs {
}
