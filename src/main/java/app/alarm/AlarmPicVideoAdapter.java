/*
 * Feeds a RecyclerView of alarm messages for one device. Each row shows either a video entry or a
 * picture entry, with time, event text, channel and thumbnail, plus a local download status for
 * videos. A screen sets the device with setDeviceId, fills rows with setData and receives clicks,
 * long clicks, deletes and selection changes through an AlarmItemListener. Thumbnails come from a
 * ThumbLoader that either returns a bitmap at bind time or calls back onThumbResult, which finds
 * the target ImageView again by the position tag set while binding. Two selection schemes share
 * the rows: one highlighted position in normal mode, and a position-keyed checked map in
 * multi-select mode, which also turns on compact mode.
 */
package app.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.BtnColorBK;
import com.ui.swipemenulib.SwipeMenuLayout;

import app.alarm2.AlarmItemListener;
import app.brivezo.AlarmPushController;
import app.brivezo.ThumbLoader;

import app.util.DeviceFeatureUtils;
import app.util.FileNameUtils;
import app.util.FileUtils2;
import app.util.LogUtils2;

import common.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 报警图片、视频列表适配器
 */
public class AlarmPicVideoAdapter extends RecyclerView.Adapter<AlarmPicVideoAdapter.AlarmViewHolder> implements ThumbLoader.ThumbCallback {

    /**
     * Backing rows. setData replaces its contents in place rather than swapping the list object,
     * and each index here is the key used by checkedItems, the view tags and the listener
     * callbacks.
     */
    public List<AlarmPicVideoInfo> alarmList = new ArrayList<>();
    /**
     * Remembers the holder most recently bound to each alarm, so refreshItem can redraw download
     * state without a full rebind. Entries are never removed, so a holder may since show another
     * row; refreshItem checks for that before using it.
     */
    public HashMap<AlarmInfo, AlarmViewHolder> alarmHolders = new HashMap<>();
    public Context context;

    /**
     * Searched with findViewWithTag to reach a row's thumbnail or flag by position, for late
     * thumbnail results and flag taps.
     */
    public RecyclerView recyclerView;
    public ThumbLoader thumbLoader;
    public String deviceId;
    /**
     * Read at bind to choose check flags over the single marker and to block swiping; set only
     * through setMultiSelectMode or resetState.
     */
    public boolean multiSelectMode;
    public boolean allSelected;
    /**
     * Passed negated as the last argument of getThumb at bind, so a change affects only rows bound
     * afterwards.
     */
    public boolean compactMode;
    /**
     * Computed from the device's delete permission in setDeviceId; it shows the delete buttons and
     * gates the long press that enters edit mode.
     */
    public boolean deleteEnabled;
    public boolean scrolling;
    public AlarmItemListener actionListener;

    /**
     * Checked rows in multi-select mode, keyed by list position rather than by alarm. It is
     * created only by setMultiSelectMode(true), so methods that return early on null do nothing
     * before multi-select is first enabled.
     */
    public HashMap<Integer, AlarmPicVideoInfo> checkedItems;
    /**
     * Highlighted row in normal mode; reset to 0 by resetState, by entering multi-select and by
     * setData with a non-negative from.
     */
    public int selectedPosition;

    /**
     * The loader gets this adapter as its callback, so thumbnails it finishes later arrive in
     * onThumbResult. setDeviceId should follow before any binding, because binding reads deviceId
     * for permission checks and file paths.
     */
    public AlarmPicVideoAdapter(Context context, RecyclerView recyclerView) {
        thumbLoader = new ThumbLoader(context);
        thumbLoader.setCallback(this);

        this.context = context;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public AlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_pic_video, null);
        BaseActivity.translateViews((ViewGroup) view);
        return new AlarmViewHolder(view);
    }

    /**
     * The video layout is chosen only when the item has a video and the user may view cloud video
     * for deviceId. Otherwise the picture layout is used, even for an item that has a video. An
     * exception during binding is printed and not rethrown.
     */
    @Override
    public void onBindViewHolder(@NonNull AlarmViewHolder holder, int position) {
        // 数据绑定
        if ((position < 0) || (position >= alarmList.size())) {
            return;
        }

        try {
            AlarmPicVideoInfo info = alarmList.get(position);
            if(info.getAlarmInfo() != null){
                // Recorded before any view is filled, so refreshItem can later find this holder by
                // its alarm.
                alarmHolders.put(info.getAlarmInfo(),holder);
            }
            Bitmap bitmap = null;
            if (info.isHaveVideo() && DataCenter.getInstance().hasViewCloudVideoPermission(deviceId)) {
                holder.picItem.itemLayout.setVisibility(View.GONE);
                holder.videoItem.itemLayout.setVisibility(View.VISIBLE);

                holder.videoItem.timeText.setText(info.getAlarmTime());

                // An IOTAlarm event from a device known by MAC shows the alarm's ext info as its
                // message and hides the channel. Other events get mapped event text and show the
                // channel only on multi-channel devices.
                if (DataCenter.getInstance().getDeviceByMac(deviceId)!=null&&"IOTAlarm".equals(info.getAlarmEvent())){
                    holder.videoItem.msgText.setText(info.getAlarmInfo().getExtInfo());
                    holder.videoItem.channelText.setVisibility(View.GONE);
                }else {
                    holder.videoItem.msgText.setText(AlarmPushController.getAlarmText(info.getAlarmEvent()));
                    if (DeviceFeatureUtils.hasMultipleChannels(holder.itemView.getContext(), deviceId)) {
                        holder.videoItem.channelText.setVisibility(View.VISIBLE);
                    } else {
                        holder.videoItem.channelText.setVisibility(View.GONE);
                    }
                }

                // Runs after the message is set, so a low-battery event replaces it with the
                // battery reminder; such rows also hide the view-picture button.
                if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")){
                    holder.videoItem.msgText.setText(FunSDK.TS("TR_Battery_reminder"));
                    holder.videoItem.lowPowerIcon.setVisibility(View.VISIBLE);
                    holder.videoItem.viewPicButton.setVisibility(View.GONE);
                }else {
                    holder.videoItem.lowPowerIcon.setVisibility(View.GONE);
                    holder.videoItem.viewPicButton.setVisibility(View.VISIBLE);
                }

                // 使用对象值作为 tag，格式为 对象：position，比避免与其他 ImageView 混淆
                holder.videoItem.thumbImage.setTag("video_thumb:" + position);
                // Tags are rewritten on every bind, so after a holder is recycled, a lookup by its
                // old position no longer reaches it.
                holder.videoItem.itemLayout.setTag("video_layout:" + position);
                holder.videoItem.selectFlag.setTag("video_flag:" + position);

                // The alarm's channel is zero-based and shown one-based: channel 0 appears as the
                // channel label followed by 1.
                holder.videoItem.channelText.setText(FunSDK.TS("TR_CHANNEL") + (info.getAlarmInfo().getChannel() + 1));

                // The second argument selects the kind (1 video, 2 picture) and the third is the
                // position. Both come back in onThumbResult to find the target ImageView. The size
                // requested is 96x54, and the last flag is off in compact mode.
                bitmap = thumbLoader.getThumb(info.getAlarmInfo(), 1, position,
                        96, 54, !compactMode);
                if (deleteEnabled) {
                    // 可以删除
                    holder.videoItem.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    // 无删除权限
                    holder.videoItem.deleteButton.setVisibility(View.GONE);
                }

                // Swiping to reveal the delete button is blocked in multi-select mode, so taps go
                // to selection instead.
                holder.videoItem.swipeLayout.setSwipeEnable(!multiSelectMode);
                // 多选模式则使用选择框标识
                if (multiSelectMode) {
                    // With notify off, toggleCheck only reads this position's entry in
                    // checkedItems and mirrors it on the flag; the map is not changed.
                    toggleCheck(holder.videoItem.selectFlag, position, false);
                } else {
                    // Only selectedPosition gets the larger selected marker; every other row gets
                    // the small one, which also clears a marker left on a recycled view.
                    if (selectedPosition == position) {
                        applySelectedStyle(holder.videoItem.selectFlag);
                    } else {
                        applyUnselectedStyle(holder.videoItem.selectFlag);
                    }
                }

                // Sets the play icon, progress bar and download text for this alarm; low-battery
                // handling further down may hide the icon and bar again.
                bindDownloadState(holder,info.getAlarmInfo());

            } else {
                // The picture layout follows the same message, channel and low-battery rules as
                // the video branch, but it has no view-picture button or download state.
                holder.videoItem.itemLayout.setVisibility(View.GONE);
                holder.picItem.itemLayout.setVisibility(View.VISIBLE);

                holder.picItem.timeText.setText(info.getAlarmTime());

                if (DataCenter.getInstance().getDeviceByMac(deviceId)!=null&&"IOTAlarm".equals(info.getAlarmEvent())){
                    holder.picItem.msgText.setText(info.getAlarmInfo().getExtInfo());
                    holder.picItem.channelText.setVisibility(View.GONE);
                }else {
                    holder.picItem.msgText.setText(AlarmPushController.getAlarmText(info.getAlarmEvent()));
                    if (DeviceFeatureUtils.hasMultipleChannels(holder.itemView.getContext(), deviceId)) {
                        holder.picItem.channelText.setVisibility(View.VISIBLE);
                    } else {
                        holder.picItem.channelText.setVisibility(View.GONE);
                    }
                }
                if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")){
                    holder.picItem.msgText.setText(FunSDK.TS("TR_Battery_reminder"));
                    holder.picItem.lowPowerIcon.setVisibility(View.VISIBLE);
                }else {
                    holder.picItem.lowPowerIcon.setVisibility(View.GONE);
                }


                // Picture rows use their own tag prefixes, so a video result for position n cannot
                // land on a picture thumbnail at n.
                holder.picItem.thumbImage.setTag("pic_thumb:" + position);
                holder.picItem.itemLayout.setTag("pic_layout:" + position);
                holder.picItem.selectFlag.setTag("pic_flag:" + position);

                holder.picItem.channelText.setText(FunSDK.TS("TR_CHANNEL") + (info.getAlarmInfo().getChannel() + 1));

                // Only items with a picture ask the loader; otherwise bitmap stays null and the
                // placeholder chosen further down depends on isHavePic.
                if (info.isHavePic()) {
                    bitmap = thumbLoader.getThumb(info.getAlarmInfo(), 2, position,
                            96, 54, !compactMode);
                }

                if (deleteEnabled) {
                    // 可以删除
                    holder.picItem.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    // 无删除权限
                    holder.picItem.deleteButton.setVisibility(View.GONE);
                }
                holder.picItem.swipeLayout.setSwipeEnable(!multiSelectMode);
                // 多选模式则使用选择框标识
                if (multiSelectMode) {
                    toggleCheck(holder.picItem.selectFlag, position, false);
                } else {
                    if (selectedPosition == position) {
                        applySelectedStyle(holder.picItem.selectFlag);
                    } else {
                        applyUnselectedStyle(holder.picItem.selectFlag);
                    }
                }

            }

            // 如果需要显示日期标识
            if (info.isShowTopFlag() && position != 0) {
                holder.dateFlagLayout.setVisibility(View.VISIBLE);
                holder.dateFlagText.setText(info.getAlarmDate());
            } else {
                holder.dateFlagLayout.setVisibility(View.GONE);
            }

            // 如果该项是一组的最后一个，则需要取消分割线，已取消分割线的则需要重新增加上
            if (info.isShowBottomFlag()) {
                // Reads the visibility set earlier in this bind, so this block must stay after the
                // branch that picks the layout.
                if (holder.videoItem.itemLayout.getVisibility() == View.VISIBLE) {
                    holder.videoItem.bottomLine.setVisibility(View.GONE);
                } else if (holder.picItem.itemLayout.getVisibility() == View.VISIBLE) {
                    holder.picItem.bottomLine.setVisibility(View.GONE);
                }
            } else {
                if (holder.videoItem.itemLayout.getVisibility() == View.VISIBLE) {
                    holder.videoItem.bottomLine.setVisibility(View.VISIBLE);
                } else if (holder.picItem.itemLayout.getVisibility() == View.VISIBLE) {
                    holder.picItem.bottomLine.setVisibility(View.VISIBLE);
                }
            }

            // A low-battery event shows the battery background instead of any loaded bitmap.
            // Otherwise a bitmap already returned by getThumb is used; if it is null or recycled,
            // a placeholder stands until onThumbResult supplies one.
            if (holder.picItem.itemLayout.getVisibility() == View.VISIBLE) {
                if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                    bindLowPowerView(holder.picItem, info);
                } else {
                    holder.picItem.batteryView.setVisibility(View.GONE);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        holder.picItem.thumbImage.setImageBitmap(bitmap);
                    } else {
                        // A picture that exists but has no usable bitmap yet gets monitor_bg; an
                        // item with no picture gets the no-picture icon.
                        if (info.isHavePic()) {
                            // 没有下载到图片或图片无效
                            holder.picItem.thumbImage.setImageResource(R.drawable.monitor_bg);
                        } else {
                            holder.picItem.thumbImage.setImageResource(R.drawable.ic_alarm_no_pic);
                        }
                    }
                }

            } else if (holder.videoItem.itemLayout.getVisibility() == View.VISIBLE) {
                // These hides run after bindDownloadState and override the play icon and progress
                // bar it may have shown.
                if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                    holder.videoItem.playIcon.setVisibility(View.GONE);
                    holder.videoItem.downloadProgress.setVisibility(View.GONE);
                    bindLowPowerView(holder.videoItem, info);
                } else {
                    holder.videoItem.batteryView.setVisibility(View.GONE);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        holder.videoItem.thumbImage.setImageBitmap(bitmap);
                    } else {
                        holder.videoItem.thumbImage.setImageResource(R.drawable.monitor_bg);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Used for both halves, and touches only thumbImage and batteryView, which both halves have.
     * An ext info carrying Electricity 37 shows a 37 percent battery view; a missing or
     * out-of-range level gives -1 and hides the view.
     */
    public final void bindLowPowerView(ItemViewSet itemViewSet, AlarmPicVideoInfo alarmPicVideoInfo) {
        // 低电量
        itemViewSet.thumbImage.setImageResource(R.drawable.low_power_bg);
        int devElectricity = parseElectricity(alarmPicVideoInfo.getAlarmInfo().getExtInfo());
        LogUtils2.logInfo("devElectricity", "onBindViewHolder: devElectricity:" + devElectricity);
        if (devElectricity >= 0){
            itemViewSet.batteryView.setShowPercent(true);
            itemViewSet.batteryView.setPercent(devElectricity);
            itemViewSet.batteryView.setVisibility(View.VISIBLE);
        }else {
            itemViewSet.batteryView.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return alarmList == null ? 0 : alarmList.size();
    }

    /**
     * This method compares channel against the kind and uses type as the position, so together
     * they rebuild the tag set at bind. For example, kind 2 for position 5 looks up pic_thumb:5.
     * If that row is off screen, no view matches and the bitmap is dropped. Failed results change
     * nothing.
     */
    @Override
    public void onThumbResult(boolean succ, String sn, Bitmap bmp, int channel, int type) {
        if (succ) {
            ImageView imageView = null;

            if (channel == 2) {
                imageView = (ImageView) recyclerView.findViewWithTag("pic_thumb:" + type);
            } else if (channel == 1) {
                imageView = (ImageView) recyclerView.findViewWithTag("video_thumb:" + type);
            }

            if (imageView != null && bmp != null && !bmp.isRecycled()) {
                imageView.setImageBitmap(bmp);
            }
        }
    }

    // 重置所有状态，清除缓存
    public void resetState(boolean isResetLast) {
        // Only clears data and flags. Nothing is redrawn until a notify such as refresh or
        // setData, and deviceId and deleteEnabled keep their values.
        if (alarmList != null) {
            alarmList.clear();
        }

        if(checkedItems != null){
            checkedItems.clear();
        }

        if (thumbLoader != null) {
            thumbLoader.clear(isResetLast);
        }

        selectedPosition = 0;
        multiSelectMode = false;
        allSelected = false;
        compactMode = false;
    }

    /**
     * Replaces all rows, then passes from to refreshAfterClick, which reports a click and rebinds
     * every row. A negative from keeps selectedPosition and reports nothing. A from of 3 resets
     * selectedPosition to 0 yet reports position 3, and a from past the end is reported as
     * position 0. Returns false for a null list or a caught exception; otherwise it returns
     * whether the new list is non-empty.
     */
    public boolean setData(List<AlarmPicVideoInfo> list, int from) {
        if ((list == null) || (alarmList == null)) {
            return false;
        }

        try {
            alarmList.clear();
            alarmList.addAll(list);

            if (from >= 0) {
                selectedPosition = 0;
            }

            // While select-all is on, the new rows are checked too, overwriting entries by
            // position.
            if (allSelected) {
                for (int i = 0; i < alarmList.size(); i++) {
                    // 满足位置的则标识上
                    AlarmPicVideoInfo info = alarmList.get(i);
                    checkedItems.put(i, info);
                }
            }

            return refreshAfterClick(from);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;

        if (thumbLoader != null) {
            thumbLoader.setDevId(deviceId);
        }

        // Evaluated only here, so a permission change takes effect when the device is set again.
        deleteEnabled = DataCenter.getInstance().hasDeleteAlarmPermission(deviceId);
    }

    /** While the list flings (true) the rows are not redrawn; the screen refreshes them when it stops. */
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public void setCompactMode(boolean isCompact) {
        if (isCompact) {
            compactMode = true;
        } else {
            compactMode = false;
        }
    }

    // 设置开启编辑模式。开启编辑模式自动开启紧凑模式
    public void setMultiSelectMode(boolean start) {
        // Entering creates a new empty map, dropping earlier checks, and sends selectedPosition
        // back to 0; leaving clears the map but keeps the object. allSelected is not touched. Both
        // paths rebind every row so flags, swipe and marker styles switch.
        multiSelectMode = start;
        compactMode = start;

        if (start) {
            checkedItems = new HashMap<>();
            selectedPosition = 0;
        } else if (checkedItems != null) {
            checkedItems.clear();
        }

        notifyDataSetChanged();
    }

    public void setActionListener(AlarmItemListener listener) {
        this.actionListener = listener;
    }

    /**
     * Reports kind 1 when the alarm says it is video and cloud video may be viewed, otherwise kind
     * 2, with a null view. A negative position or an empty list returns false without reporting. A
     * position past the end is clamped to 0, so with 4 rows, position 9 reports row 0. Returns
     * true even when no listener is set.
     */
    public boolean onItemClicked(int position) {
        boolean result = true;
        if (alarmList == null || alarmList.isEmpty()) {
            return false;
        }

        if (position < 0) {
            return false;
        }

        if (position >= alarmList.size()) {
            position = 0;
        }

        AlarmPicVideoInfo msgInfo = alarmList.get(position);
        if (msgInfo == null || msgInfo.getAlarmInfo() == null) {
            return false;
        }

        AlarmInfo infoTemp = msgInfo.getAlarmInfo();
        if (infoTemp != null) {
            // 告知当前为视频/图片
            if (infoTemp.isVideoInfo() && DataCenter.getInstance().hasViewCloudVideoPermission(deviceId)) {
                if (actionListener != null) {
                    actionListener.onItemMenu(null, 1, position);
                }
            } else {
                if (actionListener != null) {
                    actionListener.onItemMenu(null, 2, position);
                }
            }
        }
        return result;
    }

    /**
     * The return value tells whether rows exist, not whether the click was reported.
     */
    public final boolean refreshAfterClick(int position) {
        onItemClicked(position);
        notifyDataSetChanged();
        return (alarmList != null) && !alarmList.isEmpty();
    }

    /**
     * Flips allSelected: turning it on puts every position in the map, turning it off empties the
     * map. The early return makes this a no-op until multi-select has created the map.
     */
    public void toggleSelectAll() {
        if ((checkedItems == null) || (alarmList == null)) {
            return;
        }

        // 全选功能实时切换，如当前为全选则为全不选，当前为全不选则为全选
        allSelected = !allSelected;
        if (allSelected) {
            for (int i = 0; i < alarmList.size(); i++) {
                // 满足位置的则标识上
                AlarmPicVideoInfo info = alarmList.get(i);
                checkedItems.put(i, info);
            }
        } else {
            checkedItems.clear();
        }

        notifyDataSetChanged();
    }

    public void clearSelection() {
        if ((checkedItems == null) || (alarmList == null)) {
            return;
        }

        allSelected = false;
        checkedItems.clear();
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Redraws only the download status of the row showing this alarm, so progress updates avoid a
     * full rebind. The stored holder may have been recycled, so it proceeds only if its current
     * adapter position is in range and still holds an equal alarm.
     */
    public void refreshItem(AlarmInfo alarmInfo) {
        if (alarmInfo == null){
            return;
        }
        AlarmViewHolder view = alarmHolders.get(alarmInfo);
        if (view == null){
            return;
        }
        int pos = view.getAdapterPosition();
        if (pos < 0 || pos >= alarmList.size() || !alarmInfo.equals(alarmList.get(pos).getAlarmInfo())){
            return;
        }
        bindDownloadState(view,alarmInfo);
    }

    /**
     * Filters by the item's own video flag, without the cloud-video permission check used at bind.
     */
    public List<AlarmPicVideoInfo> getVideoItems() {
        List<AlarmPicVideoInfo> items = new ArrayList<>();

        if (alarmList != null && alarmList.size() > 0) {
            for (AlarmPicVideoInfo info : alarmList) {
                if (info.isHaveVideo()) {
                    items.add(info);
                }
            }
        }

        return items;
    }

    /**
     * An out-of-range high position and a row without alarm info both give 0, the same value as
     * the first channel.
     */
    public int getChannel(int position) {
        if ((alarmList == null) || (position >= alarmList.size())) {
            return 0;
        }

        AlarmPicVideoInfo info = alarmList.get(position);
        if ((info == null) || (info.getAlarmInfo() == null)) {
            return 0;
        }

        AlarmInfo infoTemp = info.getAlarmInfo();
        if (infoTemp != null) {
            return infoTemp.getChannel();
        } else {
            return 0;
        }
    }

    /**
     * Returns null for an out-of-range high position or for a row without alarm info.
     */
    public String getStartTime(int position) {
        if ((alarmList == null) || (position >= alarmList.size())) {
            return null;
        }

        AlarmPicVideoInfo info = alarmList.get(position);
        if ((info == null) || (info.getAlarmInfo() == null)) {
            return null;
        }

        AlarmInfo infoTemp = info.getAlarmInfo();
        if (infoTemp != null) {
            return infoTemp.getStartTime();
        } else {
            return null;
        }
    }

    public AlarmPicVideoInfo getItem(int position) {
        if ((alarmList == null) || (position >= alarmList.size())) {
            return null;
        }

        return alarmList.get(position);
    }

    /**
     * In normal mode it returns the row at selectedPosition. In multi-select it returns whichever
     * entry the HashMap iterator yields first, which need not be the first row checked, or null
     * when nothing is checked. The range check on selectedPosition applies in both modes.
     */
    public AlarmPicVideoInfo getCurrentInfo() {
        if ((alarmList == null) || (selectedPosition >= alarmList.size())) {
            return null;
        }


        if (multiSelectMode) {
            if (checkedItems != null) {
                Iterator<Map.Entry<Integer, AlarmPicVideoInfo>> iterator = checkedItems.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry<Integer, AlarmPicVideoInfo> entry = iterator.next();
                    return entry.getValue();
                }
            }
            return null;
        } else {
            return alarmList.get(selectedPosition);
        }
    }

    /**
     * Marks state 3 whenever the expected record file exists with nonzero size in the device's
     * record directory, so a download is recognised from the file itself, whatever state the alarm
     * held before.
     */
    public final void bindDownloadState(@NonNull AlarmViewHolder holder, AlarmInfo alarmInfo) {
        String recordPath = MyApplication.createRecordDir(deviceId);
        String fileName = FileNameUtils.buildAlarmFileName(deviceId, alarmInfo, false);
        long fileSize = FileUtils2.getFileSize(recordPath + File.separator + fileName);
        if (fileSize > 0L) {
            alarmInfo.setDownloadState(3);
        }
        // Reset first because a recycled row may still carry the downloaded icon.
        holder.videoItem.playIcon.setImageResource(R.drawable.ic_alarm_video_play);
        // A download completed at time T and bound at T+3000 ms shows a full bar and the success
        // tip; rebound at T+6000 ms it shows the downloaded icon. The switch happens only on a
        // later bind or refreshItem, not through a timer here.
        if (alarmInfo.getDownloadState() == 3) {
            long curTime = System.currentTimeMillis();
            if (curTime - alarmInfo.getDownloadCompleteTime() >= 5000L) {
                //如果下载完成时间已经超过5秒 则显示播放图标 隐藏 下载完成标识
                holder.videoItem.downloadProgress.setProgress(0);
                holder.videoItem.playIcon.setVisibility(View.VISIBLE);
                holder.videoItem.playIcon.setImageResource(R.drawable.icon_downloaded);
                holder.videoItem.downloadProgress.setVisibility(View.VISIBLE);
                holder.videoItem.downloadText.setVisibility(View.GONE);
            } else {
                //如果下载完成时间未超过5秒 则显示 下载完成标识
                holder.videoItem.downloadProgress.setProgress(100);
                holder.videoItem.playIcon.setVisibility(View.GONE);
                holder.videoItem.downloadProgress.setVisibility(View.VISIBLE);
                holder.videoItem.downloadText.setVisibility(View.VISIBLE);
                holder.videoItem.downloadText.setText(FunSDK.TS("TR_Download_Success_Tip"));
            }
        } else if (alarmInfo.getDownloadState() == 2) {
            holder.videoItem.playIcon.setVisibility(View.GONE);
            holder.videoItem.downloadProgress.setVisibility(View.VISIBLE);
            holder.videoItem.downloadText.setVisibility(View.VISIBLE);
            holder.videoItem.downloadProgress.setProgress(alarmInfo.getDownloadProgress());
            String desc = FunSDK.TS("Downloading") + "\n" + alarmInfo.getDownloadProgress() + "%";
            holder.videoItem.downloadText.setText(desc);
        } else {
            //没有下载的状态
            holder.videoItem.playIcon.setVisibility(View.VISIBLE);
            holder.videoItem.downloadProgress.setVisibility(View.VISIBLE);
            holder.videoItem.downloadText.setVisibility(View.GONE);
            holder.videoItem.downloadProgress.setProgress(0);
        }
    }

    // 切换或刷新指定位置的选中状态，并更新选择标识
    public final void toggleCheck(ImageView mark, int position, boolean isNeedToNotify) {
        // With isNeedToNotify true, the position is flipped in checkedItems; with false, the map
        // is only read, so the flag mirrors it. An unchecked result clears allSelected, and then
        // the listener learns whether every row is checked. For example, with 3 rows and 2
        // checked, tapping the third adds it, 3 equals 3, and setSelectAll(true) follows.
        if ((position < 0) || (position >= alarmList.size())) {
            return;
        }

        try {
            AlarmPicVideoInfo info;
            // 多选模式
            // 切换选择，将选择的位置序号替换到 checkedItems 里面
            info = checkedItems.get(position);
            if (info == null) {
                if (isNeedToNotify) {
                    info = alarmList.get(position);
                    checkedItems.put(position, info);
                } else {
                    info = null;
                }
            } else if (isNeedToNotify) {
                // 取消选择
                checkedItems.remove(position);
                info = null;
            }

            if (info != null) {
                applySelectedStyle(mark);
            } else {
                allSelected = false;
                applyUnselectedStyle(mark);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (actionListener != null) {
            actionListener.setSelectAll(checkedItems.size() == alarmList.size());
        }
    }

    /**
     * Returns the live map, so callers see later changes, and their changes alter the adapter's
     * selection.
     */
    public HashMap<Integer, AlarmPicVideoInfo> getCheckedItems() {
        return checkedItems;
    }

    public boolean hasCheckedItems() {
        return checkedItems != null && !checkedItems.isEmpty();
    }

    public boolean isCompactMode() {
        return compactMode;
    }

    public boolean isSelectMode() {
        return multiSelectMode;
    }

    /**
     * Returns Electricity only when it lies between 0 and 100 inclusive. Null input, a parse
     * failure, a missing key or a value of 101 all give -1, which bindLowPowerView treats as no
     * level.
     */
    public final int parseElectricity(String extInfo) {
        if(extInfo == null){
            return -1;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(extInfo);
            if(jsonObject == null){
                return -1;
            }
            Integer electricity = jsonObject.getInteger("Electricity");
            if (electricity == null || electricity > 100 || electricity < 0){
                return -1;
            }
            return electricity;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    // 加载指定位置的图片缩略图，结果通过回调返回
    public void loadPicThumb(int position, ThumbLoader.ThumbCallback thumbCallback) {
        if (alarmList == null || position >= alarmList.size()) {
            return;
        }

        AlarmPicVideoInfo info = alarmList.get(position);
        if ((info == null) || (info.getAlarmInfo() == null)) {
            return;
        }

        // Results go to the given callback, which need not be this adapter. An item without a
        // picture answers at once with a failure for kind 2 and position -1.
        if (info.isHavePic()) {
            AlarmInfo alarmInfo = info.getAlarmInfo();
            if (alarmInfo != null) {
                thumbLoader.loadThumb(alarmInfo, 2, 0, 0, -1, thumbCallback, true);
            }
        } else if (thumbCallback != null) {
            // 没有图片
            thumbCallback.onThumbResult(false, null, null, 2, -1);
        }
    }

    /**
     * The selected marker is 16 dp square: a check image in multi-select mode, the position marker
     * otherwise. The layout params are changed in place, so requestLayout is needed for the new
     * size to show.
     */
    public final void applySelectedStyle(ImageView selectFlag) {
        if (selectFlag == null) {
            return;
        }
        selectFlag.setImageResource(multiSelectMode ? R.drawable.correct_sel : R.drawable.ic_alarm_pic_video_position_sel);
        ViewGroup.LayoutParams layoutParams = selectFlag.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = AppUtils.dp2px(selectFlag.getContext(), 16.0F);
            layoutParams.height = AppUtils.dp2px(selectFlag.getContext(), 16.0F);
        }
        selectFlag.requestLayout();
    }

    /**
     * The unselected marker is 10 dp square in both modes, so a recycled flag gets an explicit
     * size whichever style it last had.
     */
    public final void applyUnselectedStyle(ImageView selectFlag) {
        if (selectFlag == null) {
            return;
        }
        selectFlag.setImageResource(R.drawable.ic_alarm_pic_video_position_nor);
        ViewGroup.LayoutParams layoutParams = selectFlag.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = AppUtils.dp2px(selectFlag.getContext(), 10.0F);
            layoutParams.height = AppUtils.dp2px(selectFlag.getContext(), 10.0F);
        }
        selectFlag.requestLayout();
    }


    // 定义内部的ViewHolder
    public class AlarmViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each row holds both a picture layout and a video layout; binding makes one visible and
         * the other gone.
         */
        public LinearLayout dateFlagLayout;
        public TextView dateFlagText;
        public ItemViewSet picItem;
        public ItemViewSet videoItem;


        public AlarmViewHolder(@NonNull View itemView) {
            super(itemView);

            dateFlagText = itemView.findViewById(R.id.tv_date_flag);
            dateFlagLayout = itemView.findViewById(R.id.ll_date_flag);

            // Fields the picture half never sets, such as playIcon, downloadProgress, downloadText
            // and viewPicButton, stay null here, so code using them goes through videoItem.
            picItem = new ItemViewSet();
            picItem.itemLayout = itemView.findViewById(R.id.layout_alarm_pic_video_pic);
            picItem.timeText = itemView.findViewById(R.id.tv_item_alarm_pic_video_pic_time);
            picItem.msgText = itemView.findViewById(R.id.tv_item_alarm_pic_video_pic_msg);
            picItem.thumbImage = itemView.findViewById(R.id.iv_item_alarm_pic_video_pic_thumb);
            picItem.bottomLine = itemView.findViewById(R.id.iv_item_alarm_pic_video_pic_line_bottom);
            picItem.leftLayout = itemView.findViewById(R.id.rl_item_alarm_pic_video_pic_left);
            picItem.rightFrame = itemView.findViewById(R.id.rl_item_alarm_pic_video_pic_right);
            picItem.selectFlag = itemView.findViewById(R.id.iv_item_alarm_pic_video_pic_circle);
            picItem.deleteButton = itemView.findViewById(R.id.iv_pic_item_alarm_msg_delete);
            picItem.itemRoot = itemView.findViewById(R.id.rl_pic_item);
            picItem.swipeLayout = itemView.findViewById(R.id.sl_pic_item);
            picItem.channelText = itemView.findViewById(R.id.tv_item_alarm_pic_video_pic_chn);
            picItem.lowPowerIcon = itemView.findViewById(R.id.iv_item_alarm_pic_video_pic_low_power_alarm_ic);
            picItem.batteryView = itemView.findViewById(R.id.iv_item_batteryView);

            videoItem = new ItemViewSet();
            videoItem.itemLayout = itemView.findViewById(R.id.layout_alarm_pic_video_video);
            videoItem.timeText = itemView.findViewById(R.id.tv_item_alarm_pic_video_video_time);
            videoItem.msgText = itemView.findViewById(R.id.tv_item_alarm_pic_video_video_msg);
            videoItem.thumbImage = itemView.findViewById(R.id.iv_item_alarm_pic_video_video_thumb);
            videoItem.bottomLine = itemView.findViewById(R.id.iv_item_alarm_pic_video_video_line_bottom);
            videoItem.leftLayout = itemView.findViewById(R.id.rl_item_alarm_pic_video_video_left);
            videoItem.rightContainer = itemView.findViewById(R.id.rl_item_alarm_pic_video_video_right);
            videoItem.selectFlag = itemView.findViewById(R.id.iv_item_alarm_pic_video_video_circle);
            videoItem.deleteButton = itemView.findViewById(R.id.iv_video_item_alarm_msg_delete);
            videoItem.itemRoot = itemView.findViewById(R.id.rl_video_item);
            videoItem.swipeLayout = itemView.findViewById(R.id.sl_video_item);
            videoItem.viewPicButton = itemView.findViewById(R.id.btn_video_item_view_pic);
            videoItem.channelText = itemView.findViewById(R.id.tv_item_alarm_pic_video_video_chn);
            videoItem.playIcon = itemView.findViewById(R.id.iv_video_play);
            videoItem.downloadProgress = itemView.findViewById(R.id.pb_video_download);
            videoItem.downloadText = itemView.findViewById(R.id.tv_download_progress);
            videoItem.lowPowerIcon = itemView.findViewById(R.id.iv_item_alarm_pic_video_video_low_power_ic);
            videoItem.batteryView = itemView.findViewById(R.id.iv_item_video_batteryView);

            // Clicks and long clicks on the inner layout are forwarded to the root, so one handler
            // serves a tap anywhere in the row.
            picItem.itemLayout.setOnClickListener(view -> onPicClick(view));
            picItem.itemRoot.setOnClickListener(view -> onPicFlagClick(view));
            videoItem.itemLayout.setOnClickListener(view -> onVideoClick(view));
            videoItem.itemRoot.setOnClickListener(view -> onVideoFlagClick(view));
            picItem.itemLayout.setOnLongClickListener(view -> onPicLongClick(view));
            // With delete permission and outside multi-select, a long press asks the listener to
            // enter edit mode and consumes the event; otherwise it returns false and the press is
            // not consumed.
            picItem.itemRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!deleteEnabled) {
                        return false;
                    } else if (!multiSelectMode) {
                        actionListener.setEditMode(true);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            videoItem.itemLayout.setOnLongClickListener(view -> onVideoLongClick(view));
            videoItem.itemRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!deleteEnabled) {
                        return false;
                    } else if (!multiSelectMode) {
                        actionListener.setEditMode(true);
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            // Reports the delete tap with the row's current adapter position and its item; if that
            // position is not in the list, get throws, and the exception is caught and printed.
            picItem.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = getAdapterPosition();
                        AlarmPicVideoInfo msgInfo = alarmList.get(pos);
                        actionListener.onItemClick(v, msgInfo, pos);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    picItem.swipeLayout.h();
                }
            });

            videoItem.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = getAdapterPosition();
                        AlarmPicVideoInfo msgInfo = alarmList.get(pos);
                        actionListener.onItemClick(v, msgInfo, pos);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    videoItem.swipeLayout.h();
                }
            });

            // Reports the view-picture tap by passing the row position through onItemRemoved.
            videoItem.viewPicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        actionListener.onItemRemoved(getAdapterPosition());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    videoItem.swipeLayout.h();
                }
            });
        }

        private void onPicClick(View v) {
            // 支持组合控件整体响应点击事件
            picItem.itemRoot.performClick();
        }

        /**
         * In multi-select, the tapped flag is found by tag and toggled with notify on. In normal
         * mode, the old marker is unstyled, the tapped row becomes selectedPosition and kind 2 is
         * reported; with no listener, the selection stays. Every row is rebound afterwards.
         */
        private void onPicFlagClick(View v) {
            int pos = getAdapterPosition();
            if ((pos < 0) || (pos >= alarmList.size())) {
                return;
            }

            if (multiSelectMode) {
                // 切换选择状态，当前若选择了，则不选中，否则若未选择则选中
                ImageView flagObj = (ImageView) recyclerView.findViewWithTag("pic_flag:" + pos);
                toggleCheck(flagObj, pos, true);
            } else {
                if (actionListener != null) {
                    ImageView flagObj = (ImageView) recyclerView.findViewWithTag("pic_flag:" + selectedPosition);
                    if (flagObj != null) {
                        applyUnselectedStyle(flagObj);
                    }

                    selectedPosition = pos;
                    // 处理点击
                    actionListener.onItemMenu(v, 2, selectedPosition);
                }
            }
            notifyDataSetChanged();
        }

        private void onVideoClick(View v) {
            // 支持组合控件整体响应点击事件
            videoItem.itemRoot.performClick();
        }

        /**
         * Works like onPicFlagClick with kind 1, and also styles this row's flag as selected at
         * once. The previous marker is looked up by its video tag only; the closing rebind
         * restyles every row anyway.
         */
        private void onVideoFlagClick(View v) {
            int pos = getAdapterPosition();
            if ((pos < 0) || (pos >= alarmList.size())) {
                return;
            }

            if (multiSelectMode) {
                // 切换选择状态，当前若选择了，则不选中，否则若未选择则选中
                ImageView flagObj = (ImageView) recyclerView.findViewWithTag("video_flag:" + pos);
                toggleCheck(flagObj, pos, true);
            } else {
                if (actionListener != null) {
                    ImageView flagObj = (ImageView) recyclerView.findViewWithTag("video_flag:" + selectedPosition);
                    if (flagObj != null) {
                        applyUnselectedStyle(flagObj);
                    }

                    selectedPosition = pos;
                    // 处理点击
                    actionListener.onItemMenu(v, 1, selectedPosition);
                    applySelectedStyle(videoItem.selectFlag);
                }
            }
            notifyDataSetChanged();
        }

        private boolean onPicLongClick(View v) {
            return picItem.itemRoot.performLongClick();
        }

        private boolean onVideoLongClick(View v) {
            return videoItem.itemRoot.performLongClick();
        }
    }

    /**
     * Groups the views of one half of a row, so binding code can treat the picture and video
     * halves alike; the holder fills each half from its own layout ids.
     */
    public class ItemViewSet {
        public RelativeLayout itemRoot;
        public SwipeMenuLayout swipeLayout;
        public RelativeLayout itemLayout;
        public TextView timeText;
        public TextView msgText;
        public ImageView thumbImage;
        public ImageView bottomLine;
        public RelativeLayout leftLayout;
        public FrameLayout rightFrame;
        public ImageView selectFlag;
        public BtnColorBK viewPicButton;
        public BtnColorBK deleteButton;
        public TextView channelText;
        public FrameLayout rightContainer;
        public ImageView playIcon;
        public ProgressBar downloadProgress;
        public TextView downloadText;
        public ImageView lowPowerIcon;
        public BatteryView batteryView;
    }
}
