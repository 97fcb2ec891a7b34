package dialog;

public class DialogHelper {
}
