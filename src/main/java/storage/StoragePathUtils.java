package storage;

public class StoragePathUtils {
}
