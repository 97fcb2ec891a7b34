package convert;

public class DataConverter {
}
