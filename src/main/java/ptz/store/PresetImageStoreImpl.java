/*
 * Maps each preset id to a snapshot path stored in PreferenceStore, under a key built from device,
 * channel and preset id. Removing an entry also deletes its file.
 */
package ptz.store;

import android.content.Context;

import java.io.File;

import common.PreferenceStore;
import ptz.contract.PresetImageStore;

/** Keeps each preset's snapshot path in the app's preferences, per device and channel. */
public class PresetImageStoreImpl implements PresetImageStore {

    private final Context context;
    private final String keyPrefix;

    public PresetImageStoreImpl(Context context, String devId, int channel) {
        this.context = context;
        // Example: device d1, channel 0 and preset 5 give the key preset_image_d1_0_5.
        this.keyPrefix = "preset_image_" + devId + "_" + channel + "_";
    }

    @Override
    public void save(int presetId, String imagePath) {
        PreferenceStore.getInstance(context).putString(keyPrefix + presetId, imagePath);
    }

    @Override
    public void remove(int presetId) {
        String path = getImagePath(presetId);
        if (path != null) {
            new File(path).delete();
        }
        PreferenceStore.getInstance(context).remove(keyPrefix + presetId);
    }

    @Override
    public String getImagePath(int presetId) {
        String path = PreferenceStore.getInstance(context).getString(keyPrefix + presetId, null);
        // A path whose file no longer exists is reported as null, though its entry stays in the
        // preferences.
        return path != null && new File(path).exists() ? path : null;
    }
}
