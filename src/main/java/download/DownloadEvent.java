package download;

/**
 * Progress of a file download, posted on the event bus: the file, its state (3 done, 7 failed)
 * and the percentage done.
 */
public class DownloadEvent {

    public static final int STATE_COMPLETE = 3;
    public static final int STATE_FAILED = 7;

    public final String path;
    public final int state;
    public final int progress;

    public DownloadEvent(String path, int state, int progress) {
        this.path = path;
        this.state = state;
        this.progress = progress;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return path;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
