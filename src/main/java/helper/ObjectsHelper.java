package helper;

public class ObjectsHelper {
}
