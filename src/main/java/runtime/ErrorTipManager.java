package runtime;

public class ErrorTipManager {
}
