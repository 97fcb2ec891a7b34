package pkgutil;

public class PackageUtils {
}
