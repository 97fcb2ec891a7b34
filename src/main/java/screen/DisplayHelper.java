package screen;

public class DisplayHelper {
}
