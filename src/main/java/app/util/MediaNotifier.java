package app.util;

public class MediaNotifier {
}
