package helper;

public class IdrManager {
}
