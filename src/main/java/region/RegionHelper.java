package region;

public class RegionHelper {
}
