package util;

public class UpdateNotifier {
}
