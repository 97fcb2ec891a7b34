package util;

public class UploadNotifier {
}
