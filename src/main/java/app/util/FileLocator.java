package app.util;

public class FileLocator {
}
