package download;

public class DownloadHelper {
}
