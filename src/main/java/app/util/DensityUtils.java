package app.util;

public class DensityUtils {
}
