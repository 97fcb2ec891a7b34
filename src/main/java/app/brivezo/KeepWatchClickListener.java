/*
 * Dialog button listener that reports the keep-watching choice for the task's device to its
 * VideoWatchCallback.
 */
package app.brivezo;

import android.view.View;

/**
 * 继续观看点击监听器
 */
public class KeepWatchClickListener implements View.OnClickListener {

    public final VideoTimeoutTask task;

    public KeepWatchClickListener(VideoTimeoutTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.callback.onKeepWatching(task.devId);
    }
}
