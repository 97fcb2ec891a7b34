package callback;

import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.MsgContent;

/**
 * Result of one SDK request: the parsed result, or the failed SDK message (or, without one, an
 * error text).
 */
public interface SdkCallback<T> {
    void onSuccess(@Nullable T result);

    void onFailed(@Nullable Message msg, @Nullable MsgContent msgContent, @Nullable String errorMessage);
}
