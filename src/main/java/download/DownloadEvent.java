package download;

public class DownloadEvent {
}
