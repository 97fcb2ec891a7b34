/*
 * Keeps upload records in memory as one list, loaded from a JSON file on first use, and writes the
 * whole list back after every change. Every public method and the loader are synchronized on the
 * instance, so calls on one instance run one at a time. Separate instances would each hold their
 * own list over the same file. Queries return new lists that hold the same record objects as the
 * cache.
 */
package dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobile.main.MyApplication;
import com.sydevia.data.LocalUploadRecord;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import app.common.UploadState;

/**
 * The local files queued for upload to the cloud, one record a path, kept in a JSON file of the
 * app's files. Read and written on LocalUploadRecordDataBase's executor.
 */
public class LocalUploadRecordDao {

    public static final String FILE_NAME = "local_upload_records.json";

    private List<LocalUploadRecord> records;

    private File file() {
        return new File(MyApplication.getInstance().getFilesDir(), FILE_NAME);
    }

    private synchronized List<LocalUploadRecord> records() {
        // The list is loaded only once. A missing file, or an unreadable or malformed one, leaves
        // an empty list, and the next flush writes that list over the file.
        if (records == null) {
            records = new ArrayList<>();
            File file = file();
            if (file.exists()) {
                try (Reader reader = new FileReader(file)) {
                    List<LocalUploadRecord> read = new Gson().fromJson(reader,
                            new TypeToken<List<LocalUploadRecord>>() { }.getType());
                    if (read != null) {
                        records.addAll(read);
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        return records;
    }

    /** Writes the records to their file. */
    public synchronized void flush() {
        // FileWriter truncates and rewrites the file each time; a write error is only printed, and
        // the in-memory change stays.
        try (Writer writer = new FileWriter(file())) {
            new Gson().toJson(records(), writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Adds the record, replacing one of the same path. */
    public synchronized void insert(LocalUploadRecord record) {
        // Removing first keeps at most one record per non-null path, at the cost of an extra write
        // before the add. A record whose path is null never matches, so it is never replaced.
        deleteByPath(record.getPath());
        records().add(record);
        flush();
    }

    public synchronized void deleteByPath(String path) {
        records().removeIf(r -> r.getPath() != null && r.getPath().equals(path));
        flush();
    }

    public synchronized List<LocalUploadRecord> queryByPath(String path) {
        List<LocalUploadRecord> result = new ArrayList<>();
        for (LocalUploadRecord r : records()) {
            if (r.getPath() != null && r.getPath().equals(path)) {
                result.add(r);
            }
        }
        return result;
    }

    /** The records in any of the states. */
    public synchronized List<LocalUploadRecord> queryByStates(int... states) {
        List<LocalUploadRecord> result = new ArrayList<>();
        for (LocalUploadRecord r : records()) {
            for (int state : states) {
                // The break adds a record once even when its state is passed twice; calling with
                // no states gives an empty list.
                if (r.getState() == state) {
                    result.add(r);
                    break;
                }
            }
        }
        return result;
    }

    public synchronized void updateState(String path, int state) {
        // queryByPath returns the cached objects, so setting them changes the list that flush
        // writes; with no match the file is still rewritten.
        for (LocalUploadRecord r : queryByPath(path)) {
            r.setState(state);
        }
        flush();
    }

    public synchronized void updateProgress(String path, Integer progress) {
        for (LocalUploadRecord r : queryByPath(path)) {
            r.setProgress(progress);
        }
        flush();
    }

    /** Stopped and failed uploads go back to uploading. */
    public synchronized void resetAll() {
        for (LocalUploadRecord r : records()) {
            // Compares the stored int against each UploadState's code; records in any other state
            // are left alone.
            if (r.getState() == UploadState.STATE_STOP.code || r.getState() == UploadState.STATE_ERROR.code) {
                r.setState(UploadState.STATE_UPLOAD.code);
            }
        }
        flush();
    }

    /** Uploads under way are stopped. */
    public synchronized void pauseAll() {
        for (LocalUploadRecord r : records()) {
            if (r.getState() == UploadState.STATE_UPLOAD.code) {
                r.setState(UploadState.STATE_STOP.code);
            }
        }
        flush();
    }
}
