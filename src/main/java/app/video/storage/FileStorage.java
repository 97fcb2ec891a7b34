/*
 * Resolves every folder and file path the app uses from one root, the app's external files folder
 * or, failing that, its internal one. The snapshot and recording folders can be changed through
 * SharedPreferences. It also creates and empties those folders, and moves older password and media
 * files into place. It copies pictures and videos into the shared album through MediaStore, and
 * turns a shared uri into a local file path. A single instance, made by the first getInstance
 * call, holds the application context and root for the whole process.
 */
package app.video.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Where the app keeps its files: one folder a kind (snapshots, recordings, temp pictures, logs,
 * the SDK's config and password files, ad and push downloads ...) under the app's own storage,
 * and the copying of pictures and videos to the phone's album.
 */
public class FileStorage {

    /**
     * Made once by getInstance; later calls get it back whatever context they pass.
     */
    private static FileStorage instance;

    private final Context context;
    private final File root;

    public interface Callback2 {
        void onFinished(boolean result);
    }

    /**
     * Keeps the application context, when there is one, so the singleton does not hold on to the
     * screen that first asked for it.
     */
    private FileStorage(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File dir = this.context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so paths then
        // fall back to the internal files folder.
        this.root = dir != null ? dir : this.context.getFilesDir();
    }

    public static synchronized FileStorage getInstance(Context context) {
        if (instance == null) {
            instance = new FileStorage(context);
        }
        return instance;
    }

    /**
     * Builds a path under root without touching the disk, so callers must run ensureDirs before
     * writing there.
     */
    private String path(String name) {
        return new File(root, name).getPath();
    }

    /** Where snapshots are kept: the folder picked on the about page, else the app's own. */
    public String getSnapshotPath() {
        // The app's own snapshot folder is only the default; once setImageSavePath has stored a
        // folder, that folder is returned instead.
        return prefs().getString("image_save_path", path("snapshot"));
    }

    public String getVideoRecordPath() {
        return prefs().getString("video_save_path", path("video_record"));
    }

    public void setImageSavePath(String dir) {
        prefs().edit().putString("image_save_path", dir).apply();
    }

    public void setVideoSavePath(String dir) {
        prefs().edit().putString("video_save_path", dir).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("file_storage", Context.MODE_PRIVATE);
    }

    public String getTempImagesPath() {
        return path("temp_images");
    }

    public String getTempCapturePath() {
        return path("temp_capture");
    }

    public String getPushImagePath() {
        return path("push_images");
    }

    public String getPushDownloadPath() {
        return path("push_download");
    }

    public String getUpgradeFilesPath() {
        return path("upgrade");
    }

    public String getReceiveFilesPath() {
        return path("receive_files");
    }

    /** The log folder, ending in a separator: callers append file names to it. */
    public String getLogPath() {
        return path("log") + File.separator;
    }

    public String getDatabasePath() {
        return path("database");
    }

    public String getConfigPath() {
        return path("config");
    }

    public String getFilesTempPath() {
        return path("files_temp");
    }

    public String getPasswordFilePath() {
        return new File(getConfigPath(), "password.txt").getPath();
    }

    public String getFeJsonPath() {
        return new File(getConfigPath(), "fisheye.json").getPath();
    }

    public String getBootAdDir() {
        return path("ad_boot");
    }

    public String getBootAdInfoPath() {
        return new File(getBootAdDir(), "ad_info.json").getPath();
    }

    public String getInterstitialAdDir() {
        return path("ad_interstitial");
    }

    public String getInterstitialAdInfoPath() {
        return new File(getInterstitialAdDir(), "ad_info.json").getPath();
    }

    public String getCloudDownloadPath() {
        return path("cloud_download");
    }

    /** A new file name in the cloud download folder for an m3u8 download. */
    public String newM3u8FilePath() {
        ensureDirs(getCloudDownloadPath());
        return new File(getCloudDownloadPath(), UUID.randomUUID() + ".mp4").getPath();
    }

    /** Where snapshots are saved, as the about page shows it. */
    public String getImageSavePath(Context context) {
        // The context argument is not used; the answer comes from the stored setting or the
        // default.
        return getSnapshotPath();
    }

    public String getVideoSavePath(Context context) {
        return getVideoRecordPath();
    }

    /**
     * mkdirs also creates any missing parent folders; a failure is not reported, so a later write
     * is where it shows.
     */
    public void ensureDirs(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public void ensureAllDirs() {
        String[] dirs = {getSnapshotPath(), getVideoRecordPath(), getTempImagesPath(), getTempCapturePath(),
                getPushImagePath(), getPushDownloadPath(), getUpgradeFilesPath(), getReceiveFilesPath(),
                getLogPath(), getDatabasePath(), getConfigPath(), getFilesTempPath(), getBootAdDir(),
                getInterstitialAdDir(), getCloudDownloadPath()};
        // Each folder is created only if missing; the log path's trailing separator does not stop
        // mkdirs.
        for (String dir : dirs) {
            ensureDirs(dir);
        }
    }

    /** Moves a password file left in the app's files folder by an earlier version to its place. */
    public void migratePasswordFile(Context context) {
        File old = new File(context.getFilesDir(), "password.txt");
        File now = new File(getPasswordFilePath());
        if (old.exists() && !now.exists()) {
            ensureDirs(now.getParent());
            // A rename is tried first. If it fails, the file is copied, and the old one is deleted
            // only when the copy succeeded, so the password is never lost.
            if (!old.renameTo(now) && copy(old, now)) {
                old.delete();
            }
        }
    }

    /** Moves a password file an earlier version kept under the app's uuid to its place. */
    public void migratePassword(Context context, String uuid, String key) {
        // Without a uuid there is no old location to look in.
        if (uuid == null) {
            return;
        }
        File old = new File(context.getFilesDir(), uuid + File.separator + "password.txt");
        File now = new File(getPasswordFilePath());
        if (old.exists() && !now.exists()) {
            ensureDirs(now.getParent());
            // Unlike migratePasswordFile, the old file is copied and left in place.
            copy(old, now);
        }
    }

    /**
     * Only the contents go; the three folders stay, ready for reuse.
     */
    public void clearTempFiles() {
        deleteContents(new File(getTempImagesPath()));
        deleteContents(new File(getTempCapturePath()));
        deleteContents(new File(getFilesTempPath()));
    }

    /** Bytes in the temp folders, which clearTempFiles empties. */
    public long getCacheSize() {
        return size(new File(getTempImagesPath())) + size(new File(getTempCapturePath())) + size(new File(getFilesTempPath()));
    }

    /** Media of earlier versions waiting in the old public folder to be moved here. */
    public boolean hasFilesNeedRestore(Context context) {
        File[] files = legacyMediaDir().listFiles();
        // A missing folder lists as null and an empty one as zero entries; both mean there is
        // nothing to move.
        return files != null && files.length > 0;
    }

    /** Moves the old public folder's snapshots and recordings into the app's folders. */
    public void moveMediaToAndroidPath(Context context, Callback2 callback) {
        boolean ok = true;
        File[] files = legacyMediaDir().listFiles();
        if (files != null) {
            for (File file : files) {
                // Names ending in .mp4 go to the recording folder; every other file goes to the
                // snapshot folder.
                String dir = file.getName().endsWith(".mp4") ? getVideoRecordPath() : getSnapshotPath();
                ensureDirs(dir);
                File target = new File(dir, file.getName());
                if (!file.renameTo(target)) {
                    // When the rename fails, the file is copied and then deleted. A failed copy or
                    // delete makes ok false, but the loop still goes on with the other files.
                    ok &= copy(file, target) && file.delete();
                }
            }
        }
        // The callback runs once, on the calling thread, after all files have been tried.
        if (callback != null) {
            callback.onFinished(ok);
        }
    }

    private File legacyMediaDir() {
        // The folder named after the package at the root of external storage.
        return new File(Environment.getExternalStorageDirectory(), context.getPackageName());
    }

    // ---- the phone's album ----

    /** Copies a picture into the phone's pictures; returns the copy's path, or null. */
    public static String copyImageToPictures(Context context, String path) {
        return copyToAlbum(context, path, Environment.DIRECTORY_PICTURES, "image/jpeg",
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static String savePicToAlbum(Context context, String path) {
        return copyImageToPictures(context, path);
    }

    public static String saveVideoToAlbum(Context context, String path) {
        return copyToAlbum(context, path, Environment.DIRECTORY_MOVIES, "video/mp4",
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /** Adds a video to the phone's album. */
    public static void scanVideoFile(Context context, String path) {
        saveVideoToAlbum(context, path);
    }

    /**
     * Makes an album entry with the file's name, type and folder, then streams the file into it.
     * It returns null when the source is missing or any step fails.
     */
    private static String copyToAlbum(Context context, String path, String dirType, String mime, Uri collection) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        File src = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, src.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, dirType);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            uri = resolver.insert(collection, values);
            if (uri == null) {
                return null;
            }
            try (InputStream in = new FileInputStream(src); OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    // An entry that cannot be written to is removed, so no empty item stays in the
                    // album.
                    deleteEntry(resolver, uri);
                    return null;
                }
                pipe(in, out);
            }
            // The returned path is built from the public folder and the source's name, not read
            // back from the new entry.
            String saved = new File(Environment.getExternalStoragePublicDirectory(dirType), src.getName()).getPath();
            MediaScannerConnection.scanFile(context, new String[]{saved}, new String[]{mime}, null);
            return saved;
        } catch (Exception e) {
            e.printStackTrace();
            // An exception after the insert removes the half-written entry.
            if (uri != null) {
                deleteEntry(resolver, uri);
            }
            return null;
        }
    }

    private static void deleteEntry(ContentResolver resolver, Uri uri) {
        try {
            resolver.delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A file path for a shared uri: the file's own path, or a copy in the received files folder. */
    public static String resolveFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already names a path, so nothing is copied.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a display name, the current time in milliseconds becomes the file name.
        if (name == null) {
            name = String.valueOf(System.currentTimeMillis());
        }
        FileStorage storage = getInstance(context);
        storage.ensureDirs(storage.getReceiveFilesPath());
        // new File(name).getName() keeps only the last part of the name, so the copy always lands
        // directly in the received files folder.
        File target = new File(storage.getReceiveFilesPath(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            pipe(in, out);
            return target.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---- files ----

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read reports no more bytes. Neither stream is closed here;
        // the callers' try blocks close them.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    private static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            pipe(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Children are emptied before they are deleted, because a folder can only be deleted once it
     * is empty. The given folder itself is kept.
     */
    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    /**
     * A file counts its length; a folder sums its entries recursively. A missing path counts 0,
     * since it is not a file and lists as null.
     */
    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                total += size(f);
            }
        }
        return total;
    }
}
