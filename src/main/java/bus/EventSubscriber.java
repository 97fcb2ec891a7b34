package bus;

public class EventSubscriber {
}
