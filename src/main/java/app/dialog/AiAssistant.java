package app.dialog;

public class AiAssistant {
}
