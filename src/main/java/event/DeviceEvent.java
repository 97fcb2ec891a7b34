package event;

public class DeviceEvent {
}
