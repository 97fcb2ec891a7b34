package app.options;

/**
 * Applies four boolean options together, or a set of index values.
 */
public interface FlagsCallback {
    void applyFlags(boolean caps, boolean autoSave, boolean recording, boolean motion);

    void applyIndices(int[] values);
}
