package event;

public class LocalTipSwitchChangeEvent {
}
