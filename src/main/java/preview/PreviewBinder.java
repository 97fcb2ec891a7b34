package preview;

/** Binds the small preview window to the screen while it is shown. */
public class PreviewBinder {
    private boolean attached;

    public void attach() {
        attached = true;
    }

    public void detach() {
        attached = false;
    }
}
