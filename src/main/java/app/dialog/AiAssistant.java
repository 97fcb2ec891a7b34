package app.dialog;

/**
 * The AI assistant panel of the live view. The screen keeps the field; nothing in it is used yet.
 */
public class AiAssistant {
}
