/*
 * View callbacks reporting the outcome of record, snap and push toggles, each with a success flag
 * and a result code, plus a Context getter.
 */
package app.view;

import android.content.Context;

public interface ContextView {
    Context getContext();

    void setRecordEnabled(boolean success, int result);

    void setSnapEnabled(boolean success, int result);

    void setPushEnabled(boolean success, int result);
}
