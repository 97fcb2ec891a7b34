package events;

public class OnEvent {
}
