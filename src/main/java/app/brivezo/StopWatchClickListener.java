/*
 * Dialog button listener that reports the stop-watching choice for the task's device to its
 * VideoWatchCallback.
 */
package app.brivezo;

import android.view.View;

/**
 * 停止观看点击监听器
 */
public class StopWatchClickListener implements View.OnClickListener {

    public final VideoTimeoutTask task;

    public StopWatchClickListener(VideoTimeoutTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.callback.onStopWatching(task.devId);
    }
}
