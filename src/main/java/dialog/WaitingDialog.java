package dialog;

public class WaitingDialog {
}
