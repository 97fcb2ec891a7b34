package screen;

public class OrientationHelper {
}
