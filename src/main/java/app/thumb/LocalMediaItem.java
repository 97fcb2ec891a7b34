package app.thumb;

/** A picture or video file kept on the phone. */
public class LocalMediaItem extends AlarmThumbItem {
    public int status;
    public boolean checked;
    /** Opens in the video player: a video file, or a fisheye picture. */
    public boolean playableAsVideo;
    public boolean fishEyeSW;

    public LocalMediaItem(String path) {
        this.path = path;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
