package helper;

public class OrientationController {
}
