package image;

public class ImageSource {
}
