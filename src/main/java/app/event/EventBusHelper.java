package app.event;

public class EventBusHelper {
}
