/*
 * Gives implementers a Context alongside MultiLensManager.Listener callbacks.
 */
package app.player2;

import android.content.Context;

import lens.MultiLensManager;

public interface ContextView extends MultiLensManager.Listener {
    Context getContext();
}
