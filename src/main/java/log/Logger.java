package log;

/**
 * Sink for messages and errors, both keyed by a message id.
 */
public interface Logger {
    /**
     * Logs a message.
     */
    void log(String messageId);

    /**
     * Logs an error.
     */
    void error(String messageId, Throwable cause);
}
