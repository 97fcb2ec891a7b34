/*
 * Runs when a device's watch timer fires. It first clears its own entries through
 * stopVideoFlowTip, so a later start can schedule again. If the page is still active and the
 * FunSDK search check returns anything other than 1, it calls onWatchTimeout and shows a
 * two-button dialog whose listeners hold this task.
 */
package app.brivezo;

import android.content.Context;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.sydevia.dialog.CommonDialogs;
import convert.ByteConverter;

/**
 * 看视频超时任务
 */
public class VideoTimeoutTask implements Runnable {

    public final BriveZoManager manager;

    public final String devId;

    public final Context context;

    public final BriveZoManager.VideoWatchCallback callback;

    public VideoTimeoutTask(BriveZoManager manager, String devId, final Context context, BriveZoManager.VideoWatchCallback callback) {
        this.manager = manager;
        this.devId = devId;
        this.context = context;
        this.callback = callback;
    }


    @Override
    public void run() {
        manager.stopVideoFlowTip(devId, context);
        // 还是当前页面
        if(!callback.isActive(devId))
            return;
        if (FunSDK.DevIsSearched(devId, ByteConverter.toBytes(new SDK_CONFIG_NET_COMMON_V2())) != 1) {// 设备未被搜索到时才提示
            // 在这里回调停止播放
            callback.onWatchTimeout(devId);
            CommonDialogs.showCustomButtonsDialog(
                    context,
                    FunSDK.TS("TR_Watch_for_a_long_time_tips"),
                    FunSDK.TS("TR_Keep_watching"),
                    FunSDK.TS("confirm"),
                    new KeepWatchClickListener(this),
                    new StopWatchClickListener(this)
            );
        }
    }
}
