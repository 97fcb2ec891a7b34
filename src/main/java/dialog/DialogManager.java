package dialog;

public class DialogManager {
}
