package app.thumb;

/**
 * One picture or video in a thumbnail list: its file (or the alarm it shows), its time, and
 * whether it is selected.
 */
public class AlarmThumbItem {
    public String path;
    /** year, month (1-12), day, hour, minute, second. */
    public int[] times;
    public Object data;
    public String fileUuid;
    public boolean selected;

    public String getPath() {
        return path;
    }

    public int[] getTimes() {
        return times;
    }

    public void setTimes(int[] times) {
        this.times = times;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getFileUuid() {
        return fileUuid;
    }

    public void setFileUuid(String fileUuid) {
        this.fileUuid = fileUuid;
    }
}
