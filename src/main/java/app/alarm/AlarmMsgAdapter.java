/*
 * Binds alarm message rows for one device in a load-more list. Each AlarmPicVideoInfoVoBean
 * becomes a row with a type label and icon, the time, video and downloaded markers, a thumbnail,
 * and a battery gauge for low-battery alarms. convert first reads the thumbnail from the
 * ThumbLoader cache; on a miss the row shows a placeholder, and onThumbResult later finds the
 * row's image by its position tag. How a row looks also depends on shared state: beans (per-item
 * edit selection), alarmInfos (list length for the last divider and for getAlarmInfo), editMode,
 * and selectedPosition (the playing row). setBeans and setAlarmInfos should be given lists of the
 * same length, since convert indexes both by the same position.
 */
package app.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.module.LoadMoreModule;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.sydevia.data.AlarmPicVideoInfoVoBean;

import brivezo.AlarmPushHelper;
import app.brivezo.ThumbLoader;

import app.util.FileNameUtils;
import app.util.FileUtils2;
import app.util.LogUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlarmMsgAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<AlarmPicVideoInfoVoBean, BaseViewHolder> implements LoadMoreModule, ThumbLoader.ThumbCallback {

    /**
     * Kept parallel to beans by position. Only its size and getAlarmInfo read it, and
     * setAlarmInfos replaces it by reference.
     */
    public List<AlarmPicVideoInfo> alarmInfos = new ArrayList<>();
    /**
     * The same list the base adapter shows after setBeans. convert returns early while it is
     * empty, and reads each item's isSelect from it in edit mode.
     */
    public List<AlarmPicVideoInfoVoBean> beans = new ArrayList<>();
    public Context context;
    public int initialSelection = -1;
    /**
     * The row currently playing, or -1 for none. convert uses it to choose the playing icon and
     * the highlight.
     */
    public int selectedPosition = -1;
    public String devId;
    public int channel;

    public boolean editMode;

    public RecyclerView recyclerView;
    public OnItemClickListener listener;
    public ThumbLoader thumbLoader;

    /**
     * The device id and channel count are read from DataCenter once here, and the ThumbLoader is
     * built for that device, so the adapter stays tied to the device that was current at
     * construction.
     */
    public AlarmMsgAdapter(RecyclerView recyclerView, Context context) {
        super(R.layout.alarm_msg_item);
        this.recyclerView = recyclerView;
        this.context = context;
        this.devId = DataCenter.getInstance().getCurrentDevId();
        channel = DataCenter.getInstance().getChannelCount();
        thumbLoader = new ThumbLoader(this.context, this.devId);
        thumbLoader.setThumbCallback(this);
    }

    /**
     * 缩略图加载完成回调
     */
    @Override
    public void onThumbResult(boolean isSuccess, String fileName, Bitmap bitmap, int type, int position) {
        // Runs when an asynchronous load finishes. The row is found by tag, not by view holder, so
        // a row recycled to another position carries a different tag and is left alone.
        ImageView thumbView = null;
        // Type 2 looks up the "pic_thumb" tag and type 1 the "video_thumb" tag; these must match
        // the tags set in convert().
        if (type == 2)
            thumbView = (ImageView) recyclerView.findViewWithTag("pic_thumb:" + position);
        else if (type == 1)
            thumbView = (ImageView) recyclerView.findViewWithTag("video_thumb:" + position);
        if (isSuccess) {
            LogUtils2.logDebug("dzc", "isSuccess");
            if (thumbView != null && bitmap != null && !bitmap.isRecycled())
                thumbView.setImageBitmap(bitmap);
        } else if (thumbView != null)
            thumbView.setImageResource(R.drawable.pl_img_blank);

    }

    /**
     * Called by the base adapter for each visible row. Each branch sets every view it touches in
     * both states, because holders are recycled and would otherwise keep the previous row's image
     * or visibility.
     */
    @Override
    public void convert(BaseViewHolder helper, AlarmPicVideoInfoVoBean alarmPicVideo) {
        ImageView ivAlarmPic = helper.getView(R.id.iv_alarm_msg);
        ImageView ivAlarmType = helper.getView(R.id.iv_alarm_msg_type);
        TextView tvAlarmTime = helper.getView(R.id.tv_alarm_msg_time);
        TextView tvAlarmType = helper.getView(R.id.tv_alarm_msg_type);
        ImageView ivTop = helper.getView(R.id.iv_split_top_line);
        ImageView ivBottom = helper.getView(R.id.iv_split_bottom_line);
        ImageView ivVideo = helper.getView(R.id.iv_video_play);
        ImageView ivSplit = helper.getView(R.id.iv_split_line);
        ConstraintLayout layoutRoot = helper.getView(R.id.layoutRoot);
        BatteryView ivBatteryView = helper.getView(R.id.iv_item_video_batteryView);
        ImageView ivIcon = helper.getView(R.id.iv_download_icon);
        View viewPlayingBg = helper.getView(R.id.viewPlayingBg);

        // Captured once for the tags and the click listener below. The listener keeps reporting
        // this value until the row is bound again.
        final int position = helper.getLayoutPosition();

        if (beans.size() == 0)
            return;
        AlarmPicVideoInfo alarmPicVideoInfo = alarmPicVideo.alarmPicVideoInfo;

        ivAlarmPic.setClipToOutline(true);
        // A row without alarm data returns here and keeps whatever the recycled view showed, apart
        // from the outline clip set above.
        if (alarmPicVideoInfo == null) {
            return;
        }

        // Low battery gets a fixed translated text, IOTAlarm shows the raw extended info, and
        // every other event is mapped through AlarmPushHelper. The first check reads the event
        // from AlarmInfo, while the others use getAlarmEvent.
        if (StringUtils.contrast("LowBatteryAlarm", alarmPicVideoInfo.getAlarmInfo().getEvent())) {
            tvAlarmType.setText(FunSDK.TS("TR_Battery_reminder"));
        } else if ("IOTAlarm".equals(alarmPicVideoInfo.getAlarmEvent())) {
            tvAlarmType.setText(alarmPicVideoInfo.getAlarmInfo().getExtInfo());
        } else {
            tvAlarmType.setText(AlarmPushHelper.getAlarmTypeName(alarmPicVideoInfo.getAlarmEvent()));
        }

        tvAlarmTime.setText(alarmPicVideoInfo.getAlarmTime());
        //绑定图标
        setTypeIcon(alarmPicVideoInfo, ivAlarmType);
        if (alarmPicVideoInfo.isHaveVideo()) {
            ivVideo.setVisibility(View.VISIBLE);
        } else {
            ivVideo.setVisibility(View.GONE);
        }
        if (hasLocalFile(alarmPicVideoInfo)) {
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        // With neither a picture nor a video, the row gets a fixed no-picture image, and no tag is
        // set and no load is requested.
        if (!alarmPicVideoInfo.isHavePic() && !alarmPicVideoInfo.isHaveVideo()) {
            ivAlarmPic.setImageResource(R.drawable.ic_alarm_no_pic);
        } else {
            // 1. 先加载缩略图
            Bitmap thumbBitmap = null;
            // An item with video requests type 2 under a pic_thumb tag. A picture-only item
            // requests type 1 under a video_thumb tag. Both are requested at 96 by 54.
            if (alarmPicVideoInfo.isHaveVideo()) {
                // 给每个缩略图设置唯一的 Tag
                ivAlarmPic.setTag("pic_thumb:" + position);
                thumbBitmap = thumbLoader.getThumb(alarmPicVideoInfo.getAlarmInfo(), 2,
                        position, 96, 54, false);
                // 2. 根据 selectedPosition 设置播放状态图标
                if (selectedPosition == position) {
                    ivVideo.setImageResource(R.drawable.playback_icon_playing);
                } else {
                    ivVideo.setImageResource(R.drawable.news_icon_play);
                }
            } else {
                ivAlarmPic.setTag("video_thumb:" + position);
                thumbBitmap = thumbLoader.getThumb(alarmPicVideoInfo.getAlarmInfo(), 1,
                        position, 96, 54, false);
            }

            // On a cache miss the item shows the blank placeholder until the callback arrives.
            if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
                ivAlarmPic.setImageBitmap(thumbBitmap);
            } else {
                ivAlarmPic.setImageResource(R.drawable.pl_img_blank);
            }
        }

        // This runs after the thumbnail step, so a low-battery alarm's image is replaced by the
        // low-power background. The gauge shows only for a parsed level from 0 to 100: extInfo
        // {"Electricity":35} shows 35%, and a missing key hides the gauge.
        if (alarmPicVideoInfo.getAlarmInfo() != null) {
            if (StringUtils.contrast(alarmPicVideoInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                ivAlarmPic.setImageResource(R.drawable.low_power_bg);
                int devElectricity = parseBatteryLevel(alarmPicVideoInfo.getAlarmInfo().getExtInfo());
                LogUtils2.logInfo("devElectricity", "onBindViewHolder: devElectricity:" + devElectricity);
                if (devElectricity >= 0) {
                    ivBatteryView.setShowPercent(true);
                    ivBatteryView.setPercent(devElectricity);
                    ivBatteryView.setVisibility(View.VISIBLE);
                } else {
                    ivBatteryView.setVisibility(View.GONE);
                }
            } else {
                ivBatteryView.setVisibility(View.GONE);
            }
        }


        // 判断编辑模式同时切换状态
        if (editMode) {
            // 进入编辑模式
            ivSplit.setVisibility(View.VISIBLE);
            ivBottom.setVisibility(View.GONE);
            ivTop.setVisibility(View.GONE);
            tvAlarmType.setTextColor(context.getResources().getColor(com.beizi.fusion.R.color.black));
            viewPlayingBg.setVisibility(View.GONE);
            // In edit mode the type icon view doubles as a checkbox and overwrites the icon set by
            // setTypeIcon. The selection is read from beans at the same position.
            if (beans.get(position).isSelect) {
                ivAlarmType.setImageResource(R.drawable.select_pre);
            } else {
                ivAlarmType.setImageResource(R.drawable.select_nor);
            }
        } else {
            // 退出编辑模式
            ivSplit.setVisibility(View.GONE);
            // Outside edit mode, the row at selectedPosition is highlighted. The dividers are made
            // visible here and trimmed at the end of convert.
            ivBottom.setVisibility(View.VISIBLE);
            ivTop.setVisibility(View.VISIBLE);

            // 当前播放的项 - 高亮显示
            if (selectedPosition == position) {
                tvAlarmType.setTextColor(context.getResources().getColor(R.color.theme_color));
                viewPlayingBg.setVisibility(View.VISIBLE);
            } else {
                tvAlarmType.setTextColor(context.getResources().getColor(com.beizi.fusion.R.color.black));
                viewPlayingBg.setVisibility(View.GONE);
            }
        }

        // A new listener is attached on each bind. Clicks are dropped while no OnItemClickListener
        // is set.
        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, view);
                }
            }
        });

        // These checks must run after the edit-mode block, which may set the dividers visible. The
        // first row loses its top line, and the last row, judged by alarmInfos size, loses its
        // bottom line.
        if (position == 0)
            ivTop.setVisibility(View.GONE);

        if (position == alarmInfos.size() - 1)
            ivBottom.setVisibility(View.GONE);

    }


    /**
     * 从电量扩展信息中解析电量百分比
     *
     * @return 电量百分比 (0-100)，解析失败返回 -1
     */
    public final int parseBatteryLevel(String extInfo) {
        // Example: {"Electricity":85} gives 85, while 120 or -5 give -1. Text that is not JSON
        // throws inside parseObject, is caught, and also gives -1.
        if (extInfo == null) return -1;
        try {
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(extInfo);
            if (json == null) return -1;
            Integer eq = json.getInteger("Electricity");
            if (null == eq)
                return -1;
            if (eq > 100 || eq < 0)
                return -1;
            return eq.intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * Returns null for a null list or for a position at or past its end. It indexes alarmInfos,
     * not beans.
     */
    public AlarmPicVideoInfo getAlarmInfo(int position) {
        if (alarmInfos != null && position < alarmInfos.size()) {
            return alarmInfos.get(position);
        }
        return null;
    }

    /**
     * 绑定消息类型图片
     *
     * @param alarmPicVideoInfo 消息数据
     * @param ivAlarmType       类型图片view
     */
    public final void setTypeIcon(AlarmPicVideoInfo alarmPicVideoInfo, ImageView ivAlarmType) {
        // Several event names share one icon, such as the four face events, and any event not
        // listed gets the default icon. The switch is on the string itself, so the event must not
        // be null.
        switch (alarmPicVideoInfo.getAlarmInfo().getEvent()) {
            case "VideoMotion":
                ivAlarmType.setImageResource(R.drawable.playback_icon_move);
                break;
            case "RenraNia":
            case "appEventRenraNiaAlarm":
                ivAlarmType.setImageResource(R.drawable.playback_icon_human);
                break;
            case "Exception_Message":
                ivAlarmType.setImageResource(R.drawable.playback_icon_extract);
                break;
            case "VideoBlind":
            case "BlindDetect":
                ivAlarmType.setImageResource(R.drawable.playback_icon_cover);
                break;
            case "IntervalWakeAlarm":
                ivAlarmType.setImageResource(R.drawable.playback_icon_interval);
                break;
            case "LocalAlarm":
                ivAlarmType.setImageResource(R.drawable.playback_icon_missed);
                break;
            case "LossDetect":
            case "VideoLoss":
                ivAlarmType.setImageResource(R.drawable.playback_icon_loss);
                break;
            case "PIRAlarm":
                ivAlarmType.setImageResource(R.drawable.playback_icon_wander);
                break;
            case "FaceRecognition":
            case "FaceDetection":
            case "recface":
            case "FaceDetect":
                ivAlarmType.setImageResource(R.drawable.playback_icon_face);
                break;
            case "Door_Noice_Msg":
                ivAlarmType.setImageResource(R.drawable.playback_icon_notice);
                break;
            case "ForceDismantleAlarm":
                ivAlarmType.setImageResource(R.drawable.playback_icon_focre_out);
                break;
            case "ReserveWakeAlarm":
                ivAlarmType.setImageResource(R.drawable.playback_icon_reservation);
                break;
            case "TYPE_RECEIVED_CALL":
                ivAlarmType.setImageResource(R.drawable.playback_icon_received);
                break;
            case "LowBatteryAlarm":
                ivAlarmType.setImageResource(R.drawable.playback_icon_low);
                break;
            case "offduty":
                ivAlarmType.setImageResource(R.drawable.playback_icon_leave);
                break;
            default:
                ivAlarmType.setImageResource(R.drawable.playback_icon_current);
                break;
        }

    }

    /**
     * The alarm counts as downloaded when the file in devId's record directory, named by
     * FileNameUtils from the alarm, is larger than zero bytes. An empty file therefore shows no
     * marker.
     */
    public final boolean hasLocalFile(AlarmPicVideoInfo alarmPicVideoInfo) {
        if (alarmPicVideoInfo != null && alarmPicVideoInfo.getAlarmInfo() != null) {
            String alarmDownloadPath = MyApplication.createRecordDir(devId) + File.separator + FileNameUtils.buildAlarmFileName(devId, alarmPicVideoInfo.getAlarmInfo(), false);
            return FileUtils2.getFileSize(alarmDownloadPath) > 0L;
        }
        return false;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setAlarmInfos(List<AlarmPicVideoInfo> alarmInfos) {
        this.alarmInfos = alarmInfos;
    }

    public void setBeans(List<AlarmPicVideoInfoVoBean> beans) {
        this.beans = beans;
        // The base class takes the new list before the full refresh.
        setNewInstance(beans);
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Refreshes only the new row and the old row, so the old one loses its playing icon and
     * highlight. On the first call the old position is -1.
     */
    public void setSelectedPosition(int selectedPosition) {
        int oldPosition = this.selectedPosition; // 记录旧位置
        this.selectedPosition = selectedPosition;
        // 局部刷新，只刷新：1. 上一次选中的项 2. 当前选中的项
        notifyItemChanged(selectedPosition);
        notifyItemChanged(oldPosition);
    }


    /**
     * Works apart from the list rows. It requests a picture thumbnail (type 2, position -1) and
     * delivers it to the given callback rather than to this adapter. An item without a picture
     * gets an immediate failure report with the same type and position, so the caller also hears
     * back in that case.
     */
    public void loadThumbnail(AlarmPicVideoInfo alarmPicVideoInfo, ThumbLoader.ThumbCallback t) {
        if (alarmPicVideoInfo == null) {
            return;
        }
        if (alarmPicVideoInfo.getAlarmInfo() == null) {
            return;
        }
        if (alarmPicVideoInfo.isHavePic()) {
            AlarmInfo alarmInfo = alarmPicVideoInfo.getAlarmInfo();
            if (alarmInfo != null) {
                thumbLoader.loadThumb(alarmInfo, 2, 0, 0, -1, t);
            }
        } else {
            if (t != null) {
                t.onThumbResult(false, null, null, 2, -1);
            }
        }
    }
}
