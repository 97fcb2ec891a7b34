package error;

/**
 * Errors of the QR-code login, with the number and text the listener gets.
 */
public enum ErrorCode {
    NOT_LOGIN(-1, "not logged in");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
