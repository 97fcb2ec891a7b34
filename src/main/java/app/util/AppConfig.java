package app.util;

public class AppConfig {
}
