package app.dialog;

public class IntelliAlarmDialog {
}
