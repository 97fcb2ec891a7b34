package app.message;

public class AlarmInfoChangeEvent {
}
