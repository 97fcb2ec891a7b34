package app.preset.view;

import android.content.Context;

/**
 * Interface for monitor view operations.
 */
public interface MonitorView {
    
    /**
     * Show loading state.
     */
    void showLoading();
    
    /**
     * Hide loading state.
     */
    void hideLoading();
    
    /**
     * Update channel status.
     */
    void updateChannel(int channelIndex, int status);
    
    /**
     * Get view context.
     * @return Context
     */
    Context getContext();
    
    /**
     * Set enabled state.
     */
    void setEnabled(boolean enabled);
}
