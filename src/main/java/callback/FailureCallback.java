package callback;

import androidx.annotation.NonNull;

/**
 * Receives the exception of a task that failed.
 */
public interface FailureCallback {
    void onFailure(@NonNull Exception e);
}
