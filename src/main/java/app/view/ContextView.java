package app.view;

import android.content.Context;

/**
 * View that exposes its Context and toggles record, snap and push controls.
 */
public interface ContextView {
    Context getContext();

    void setRecordEnabled(boolean z, int i);

    void setSnapEnabled(boolean z, int i);

    void setPushEnabled(boolean z, int i);
}
