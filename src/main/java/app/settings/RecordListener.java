/*
 * Receives the file path and success flag of a recording state change.
 */
package app.settings;

public interface RecordListener {

    void onRecordStateChanged(String filePath, boolean success);
}
