package result;

/**
 * The answer to a device-sharing operation: which operation, whether it succeeded, its JSON data
 * and the extra object the operation was started with.
 */
public class ShareResult {

    public final Object operation;
    public final boolean success;
    public final String data;
    public final Object extra;

    public ShareResult(Object operation, boolean success, String data, Object extra) {
        this.operation = operation;
        this.success = success;
        this.data = data;
        this.extra = extra;
    }

    /** The operation (a DevShare.Operation). */
    public Object getType() {
        return operation;
    }

    public Object getOperation() {
        return operation;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public <E> E getExtra() {
        return (E) extra;
    }
}
