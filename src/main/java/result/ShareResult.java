package result;

public class ShareResult {
}
