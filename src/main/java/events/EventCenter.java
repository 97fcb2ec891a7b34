package events;

public class EventCenter {
}
