/*
 * Adds a full-size SurfaceView to the container, registers with the device SDK, and starts a real
 * play of the device channel into that surface. Each startPlay stops the previous handle first, so
 * only one play runs at a time. stop, hide, reset and release all go through stop, and release
 * also removes the surface and drops the SDK registration. SDK answers become DeviceEvents for the
 * listener, as an error, a channel change on the start-play message, or other content. Touches are
 * forwarded to a slide listener while moving is enabled.
 */
package player;

import android.content.Context;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import event.DeviceEvent;
import fisheye.PlayerController;
import touch.TouchSlideListener;

/**
 * Plays a device channel's live video in a surface it adds to a container, through the device
 * SDK, and tells its listener how the play goes.
 */
public class PlayerView implements PlayerController, IFunSDKResult {

    /** SDK message of a started real play. */
    private static final int MSG_START_PLAY = 5501;

    private final ViewGroup container;
    private final SurfaceView surface;
    private final int userId;
    private String devId;
    private int channel;
    private int streamType = 1;
    private int showType;
    private int playHandle;
    private boolean scaleEnabled = true;
    private boolean moveEnabled = true;
    private PlayerListener playerListener;
    private FrameCallback frameCallback;
    private TouchSlideListener touchListener;

    public PlayerView(ViewGroup container, String devId) {
        this.container = container;
        this.devId = devId;
        Context context = container.getContext();
        surface = new SurfaceView(context);
        container.addView(surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surface.setOnTouchListener(this::onTouch);
        userId = FunSDK.RegUser(this);
    }

    private boolean onTouch(View view, MotionEvent event) {
        if (touchListener != null && moveEnabled) {
            // Only the x position is passed; the second argument is always 0.
            touchListener.onSlideMove(event.getX(), 0, view, event);
        }
        // Returning false leaves the touch unconsumed, so it is not taken from other handling.
        return false;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /** How the picture is shown: 0 plain, 1 the extra (second lens) picture. */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }

    public void setFrameCallback(FrameCallback callback) {
        frameCallback = callback;
    }

    public void setTouchListener(TouchSlideListener listener) {
        touchListener = listener;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setMoveEnabled(boolean enabled) {
        moveEnabled = enabled;
    }

    @Override
    public int getChannel() {
        return channel;
    }

    @Override
    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public void startPlay() {
        stop();
        surface.setVisibility(View.VISIBLE);
        playHandle = FunSDK.MediaRealPlay(userId, devId, channel, streamType, surface, 0);
        if (playerListener != null) {
            // The listener is told the surface is ready right after the request, before any SDK
            // answer arrives.
            playerListener.onViewReady(surface);
        }
    }

    @Override
    public void stop() {
        // A handle of 0 means nothing is playing, so stop can be called again and again; zeroing
        // the handle keeps it that way.
        if (playHandle != 0) {
            FunSDK.MediaStop(playHandle);
            playHandle = 0;
        }
    }

    /** Stops and shows the container empty, ready for another play. */
    public void reset() {
        stop();
        // reset turns scaling and moving back on but keeps the listeners, device and channel.
        scaleEnabled = true;
        moveEnabled = true;
    }

    public void hide() {
        stop();
        surface.setVisibility(View.GONE);
    }

    @Override
    public void release() {
        stop();
        container.removeView(surface);
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // With no listener, answers are dropped, failures included.
        if (playerListener == null) {
            return 0;
        }
        // The event carries the view's current devId and channel, which may have changed since the
        // play was started.
        DeviceEvent<Object> event = new DeviceEvent<>(devId, channel, msgContent != null ? msgContent.str : null);
        // Any negative arg1 counts as an error whatever the message, and it is checked before the
        // start-play message.
        if (msg.arg1 < 0) {
            playerListener.onChannelError(event, msg.what, msg.arg1);
        } else if (msg.what == MSG_START_PLAY) {
            playerListener.onChannelChanged(event, 0);
        } else {
            playerListener.onMsgContent(event, msgContent);
        }
        return 0;
    }
}
