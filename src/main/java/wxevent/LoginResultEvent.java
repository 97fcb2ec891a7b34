package wxevent;

/**
 * The result of a WeChat sign-in, posted over EventBus: the error code (0 success, -2 cancelled)
 * and the auth code.
 */
public class LoginResultEvent {
    public final int errCode;
    public final String code;

    public LoginResultEvent(int errCode, String code) {
        this.errCode = errCode;
        this.code = code;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getCode() {
        return code;
    }
}
