package tools;

public class ImagePickerUtils {
}
