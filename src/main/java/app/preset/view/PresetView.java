package app.preset.view;

import com.lib.IFunSDKResult;

import java.util.List;

/**
 * Interface for preset view operations.
 */
public interface PresetView extends IFunSDKResult {
    
    /**
     * Set progress visibility.
     */
    void setProgressVisible(boolean visible);
    
    /**
     * Check if there are presets.
     */
    boolean hasPresets();
    
    /**
     * Save a preset.
     */
    boolean savePreset(int index, String name);
    
    /**
     * Refresh the preset list.
     */
    void refreshPresets();
    
    /**
     * Get the current preset list.
     */
    List<String> getPresetList();
    
    /**
     * Release resources.
     */
    void release();
}
