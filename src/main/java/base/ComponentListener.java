package base;

/**
 * Told by a settings component that it has finished, or that one of its SDK requests failed.
 */
public interface ComponentListener {
    void onFinish();

    void onRequestFailed();
}
