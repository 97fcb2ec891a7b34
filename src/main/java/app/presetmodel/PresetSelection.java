package app.presetmodel;

import com.lib.sdk.bean.preset.PresetBean;

/** A preset and the tour slot it is put in (-1: in none). */
public class PresetSelection {
    private final PresetBean preset;
    private int slot = -1;

    public PresetSelection(PresetBean preset) {
        this.preset = preset;
    }

    public PresetBean getPreset() {
        return preset;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }
}
