package region;

public class AdStatistics {
}
