package ptz.contract;

/** The snapshot kept for each PTZ preset of a device channel. */
public interface PresetImageStore {
    void save(int presetId, String imagePath);

    void remove(int presetId);

    /** The preset's snapshot file, or null when none is kept. */
    String getImagePath(int presetId);
}
