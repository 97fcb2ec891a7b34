package storage;

import android.content.Context;
import android.os.Environment;

import com.mobile.main.MyApplication;

import java.io.File;

import app.util.FileUtils2;

/**
 * Moves the pictures and videos that older versions saved in the app's folder at the root of the
 * shared storage into the app's current media folder, keeping their sub-folders.
 */
public class MediaPathMigrator {

    private static MediaPathMigrator instance;

    public static synchronized MediaPathMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPathMigrator();
        }
        return instance;
    }

    /** The old folder: the app's folder at the root of the shared storage. */
    public File getOldDir() {
        return new File(Environment.getExternalStorageDirectory(), String.valueOf(MyApplication.cseeDirName));
    }

    public boolean hasFilesToMove(Context context) {
        File[] files = getOldDir().listFiles();
        return MyApplication.cseeDirName != null && files != null && files.length > 0;
    }

    /** Moves the files off the main thread, then runs done (may be null) there too. */
    public void moveFiles(Context context, Runnable done) {
        new Thread(() -> {
            File target = new File(MyApplication.getMediaPath());
            move(getOldDir(), target);
            if (done != null) {
                done.run();
            }
        }).start();
    }

    private void move(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        FileUtils2.prepareDir(to);
        for (File file : files) {
            File dest = new File(to, file.getName());
            if (file.isDirectory()) {
                move(file, dest);
                file.delete();
            } else if (!file.renameTo(dest) && FileUtils2.copyFile(file.getPath(), dest.getPath())) {
                file.delete();
            }
        }
    }
}
