package dialog;

public class PromptDialog {
}
