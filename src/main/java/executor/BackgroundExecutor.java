package executor;

public class BackgroundExecutor {
}
