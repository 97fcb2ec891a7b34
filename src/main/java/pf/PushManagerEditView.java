package pf;

/** One door lock user's push switch. */
public interface PushManagerEditView {
    void onPushEnableChanged(boolean enable);
}
