/*
 * Shows a live preview of the current device channel with a drawable geometry overlay on top, for
 * the alert settings screen in AlertSetActivity. createContentView inflates the layout and builds
 * the player and the overlay. When the player reports stream data, the overlay is resized to the
 * video's aspect ratio and the activity is told once layout settles. PointMapper scales shape
 * points to the overlay's current pixel size, so drawPoints and getShapePoints rely on that
 * layout. Lifecycle callbacks resume, stop and close playback.
 */
package com.sydevia.devset.alert.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import shape.FlagListener;

import pointmap.PointMapper;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.smartanalyze.Points;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.xm.ui.widget.drawgeometry.view.DrawGeometry;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.dialog.CommonDialogs;

import videoplay.VideoPlayFragment;

import common.AppUtils;

import java.util.List;

import app.util.FishEyeFrameCache;

import fisheye.FishEyeFrameHandler;

import listener.LiveStreamListener;
import listener.ChannelInfoListener;

public class AlertSetPreviewFragment extends BaseFragment implements FlagListener, ChannelInfoListener, LiveStreamListener {
    public PointMapper drawHelper;
    public View rootView3;
    public VideoPlayFragment player;
    public DrawGeometry geometryView;

    /**
     * Both direction setters store the value but call different overlay methods, changeDirection
     * here and setDirection below, and both need geometryView to exist already.
     */
    public void applyDirection(int direction) {
        this.direction = direction;
        geometryView.changeDirection(direction);
    }

    public int direction;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView3 = inflater.inflate(R.layout.fragment_alert_set_preview, container, false);
        initPreviewAndGeometry();
        return rootView3;
    }

    /**
     * Builds the player inside video_view with sound off and this fragment as its status and data
     * listener, then binds the overlay; PointMapper is created last because it wraps geometryView.
     */
    public final void initPreviewAndGeometry() {
        player = new VideoPlayFragment(getActivity(), 1, (ViewGroup) rootView3.findViewById(R.id.video_view));
        player.setMediaType(0, 0);
        player.setChannelNo(DataCenter.getInstance().getChannelCount());
        player.setUseDirectFrames(true);
        player.setUseAltLens(true);
        player.setSoundEnabled(false);
        player.setStatusListener(this);
        player.setDataCallback(this);
        player.setFrameDispatcher((fishEyeFrameHandler, sdk_fishEyeFrame) -> handleFisheyeFrame(fishEyeFrameHandler, sdk_fishEyeFrame));
        geometryView = rootView3.findViewById(R.id.shape_view);
        geometryView.setOnRevokeStateListener(this);
        drawHelper = new PointMapper(geometryView);
    }

    public void clearGeometry() {
        if (geometryView != null) {
            geometryView.clear();
        }
    }

    public void showGeometry() {
        if (geometryView != null)
            geometryView.show();
    }

    public void setDirection(int mirrorDirection) {
        this.direction = mirrorDirection;
        geometryView.setDirection(direction);
    }


    /**
     * Draws only the first realPointCount entries, scaled to the overlay's current size; zero or
     * less draws nothing, and a count above points.size() makes subList throw.
     */
    public void drawPoints(List<Points> points, int realPointCount) {
        if (realPointCount > 0) {
            List<Points> realPoint = points.subList(0, realPointCount);
            drawHelper.setScaledGeometry(realPoint, geometryView.getWidth(), geometryView.getHeight());
        }
    }

    @Override
    public void onFlagChanged(boolean isPlaying) {
        ((AlertSetActivity) getActivity()).updatePlayState(isPlaying);
    }

    public void setGeometryType(int type) {
        if (geometryView != null) {
            geometryView.setGeometryType(type);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onDataReceived(MsgContent msgContent) {
        if (geometryView == null) {
            return;
        }
        ViewGroup.LayoutParams params = geometryView.getLayoutParams();
        int windowWidth = AppUtils.getScreenWidth(getActivity());
        int windowHeight = geometryView.getHeight();
        float aspectRatio = player.getAspectRatio();//宽高比
        if (params == null) {
            return;
        }
        // A ratio of zero or less would make the divisions below give unusable sizes, so nothing
        // is changed.
        if (aspectRatio <= 0) {
            return;
        }
        // Fits the overlay to the screen width and current overlay height at the video ratio.
        // Example: 1080 by 600 at ratio 1.778 gives 1080/600 = 1.8, which is wider than the video,
        // so the height stays 600 and the width becomes 1066.
        if (windowWidth * 1.0f / windowHeight * 1.0f > aspectRatio) {
            params.height = windowHeight;
            params.width = (int) (params.height * aspectRatio);
        } else {
            params.width = windowWidth;
            params.height = (int) (params.width / aspectRatio);
        }

        // A stretched fisheye frame in a portrait ratio is shown full width at 16:9
        SDK_FishEyeFrame fishEyeFrame = FishEyeFrameCache.getInstance().getFrame(player.getDeviceSn() + player.getChannel());
        boolean is360FishyeStrech = (fishEyeFrame instanceof SDK_FishEyeFrameSW) && ((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType == 9;
        // The frame is looked up by device serial plus channel. Example: a 1080-wide screen gives
        // 1080*9/16 = 607 high, and VR shape 24 switches to 3.
        if (is360FishyeStrech) {
            if (aspectRatio < 1 && player.getVrShapeType() == 24) {
                params.width = AppUtils.getScreenWidth(getActivity());
                params.height = params.width * 9 / 16;
                player.setVrShapeType(3);
            }
        }

        // The player gets the new size before layout is requested, and the listener removes itself
        // after its first call, so each data callback notifies the activity once.
        player.setWindowSize(params.width, params.height);
        geometryView.requestLayout();
        ViewTreeObserver vto = geometryView.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ((AlertSetActivity) getActivity()).onPreviewLayoutChanged();
                vto.removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Playback follows the fragment lifecycle; the null checks cover callbacks that arrive before
     * createContentView has built the player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.closeVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.resumePlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.stopPlay();
        }
    }

    @Override
    public void onPlayStateChanged(String devId, int status, int channelCount, int devType) {
        // Only device type 14 shows the dialog; the four-slot arrays hold just this device in slot
        // 0, leaving the rest null or 0.
        if (devType == 14) {
            if (devId == null) {
                return;
            }
            String[] devIds = new String[4];
            int[] typeArr = new int[4];
            devIds[0] = devId;
            typeArr[0] = DataCenter.getInstance().getCurrentDevType();
            String tips = String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), AppUtils.getDevName(devId));
            CommonDialogs.showOkButtonDialog(getContext(), tips, view -> openNotPreviewActivity(devId, devIds, typeArr, view), false);
        }
    }

    private void handleFisheyeFrame(FishEyeFrameHandler fishEyeFrameHandler, SDK_FishEyeFrame sdk_fishEyeFrame) {
        // Applies the same shape switch as onDataReceived to each dispatched frame, without
        // resizing the overlay.
        if ((sdk_fishEyeFrame instanceof SDK_FishEyeFrameSW) && ((SDK_FishEyeFrameSW) sdk_fishEyeFrame).st_1_lensType == 9) {
            if (player.getAspectRatio() < 1 && player.getVrShapeType() == 24) {
                player.setVrShapeType(3);
            }
        }
    }

    private void openNotPreviewActivity(String devId, String[] devIds, int[] typeArr, View view) {
        // Without modify-config permission, pressing OK does nothing; otherwise the device becomes
        // current in DataCenter before the activity starts.
        if (DataCenter.getInstance().hasModifyConfigPermission(devId)) {
            Intent intent = new Intent(AlertSetPreviewFragment.this.getActivity(), NotPreviewActivity.class);
            intent.putExtra("devIds", devIds);
            intent.putExtra("devTypes", typeArr);
            intent.putExtra("devId", devId);
            DataCenter.getInstance().setCurrentDevId(devId);
            startActivity(intent);
        }
    }

    public List<Points> getShapePoints() {
        // Reverse of drawPoints: reads the shape back, scaled against the overlay's current width
        // and height.
        return drawHelper.toScaledPoints(geometryView.getWidth(), geometryView.getHeight());
    }
}
