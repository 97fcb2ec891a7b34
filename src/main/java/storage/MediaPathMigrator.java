package storage;

public class MediaPathMigrator {
}
