package app.util;

public class LoginTracker {
}
