package manager;

/**
 * What the monitor page holds for its devices; release lets it go when the page closes.
 */
public class MonitorManager {
    public boolean released;

    public void release() {
        released = true;
    }
}
