package app.util;

public class NetworkUtils2 {
}
