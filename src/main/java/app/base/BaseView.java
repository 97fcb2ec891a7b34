package app.base;

import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.MsgContent;

/**
 * What a presenter of type P needs from its screen: a wait dialog, and a way to show an error
 * (an SDK failure, or without one a plain text).
 */
public interface BaseView<P> {
    void showWaitDialog(boolean cancelable, @Nullable String message);

    void hideWaitDialog();

    void showError(@Nullable Message msg, @Nullable MsgContent msgContent, @Nullable String errorMessage);
}
