package bus;

public class MessageBus {
}
