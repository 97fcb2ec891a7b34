package mediascan;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Lists the media files kept under a media root, laid out as root/deviceId/yyyy-MM-dd/file: those
 * of the devices named in the map (all without a map) and of the day given (all days for 0).
 */
public class MediaScanner {

    public static File[] scanFiles(File root, HashMap<String, String> devices, long date) {
        String day = date == 0 ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        List<File> found = new ArrayList<>();
        File[] deviceDirs = root.listFiles();
        if (deviceDirs != null) {
            for (File deviceDir : deviceDirs) {
                if (!deviceDir.isDirectory()) {
                    if (devices == null && day == null) {
                        found.add(deviceDir);
                    }
                    continue;
                }
                if (devices != null && !devices.containsKey(deviceDir.getName())) {
                    continue;
                }
                File[] dayDirs = deviceDir.listFiles();
                if (dayDirs == null) {
                    continue;
                }
                for (File dayDir : dayDirs) {
                    if (day != null && !day.equals(dayDir.getName())) {
                        continue;
                    }
                    File[] files = dayDir.isDirectory() ? dayDir.listFiles() : new File[]{dayDir};
                    if (files != null) {
                        for (File file : files) {
                            found.add(file);
                        }
                    }
                }
            }
        }
        return found.toArray(new File[0]);
    }
}
