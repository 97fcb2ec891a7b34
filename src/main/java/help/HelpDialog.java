package help;

public class HelpDialog {
}
