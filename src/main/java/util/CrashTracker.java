package util;

public class CrashTracker {
}
