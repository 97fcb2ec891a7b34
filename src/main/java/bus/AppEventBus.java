package bus;

public class AppEventBus {
}
