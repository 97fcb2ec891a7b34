/*
 * Drives the alarm picture list: it fills a thumbnail adapter from the alarm list in DataCenter,
 * loads each alarm's thumbnail through ThumbLoader and copies every loaded picture into the
 * device's media directory, reporting progress to the host view. init must run before loadPictures
 * or reload, since it creates the loader bound to the device id; every thumbnail result, whether
 * from the loader-wide callback or a per-request callback, ends in saveSnapshot. It also removes
 * alarms from the local list, sends batched cloud delete requests through MpsClient, and turns SDK
 * result code 6012 into the view's refreshing state.
 */
package com.sydevia.activity.alarm.presenter;

import android.graphics.Bitmap;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import app.alarm.AlarmPicAdapter;

import app.thumb.AlarmThumbItem;
import app.thumb.LocalMediaItem;

import app.alarm2.AlarmRecyclerHost;

import app.brivezo.ThumbLoader;

import common.DateFormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util.FileUtils2;

public class AlarmMediaPresenter implements ThumbLoader.ThumbCallback, IFunSDKResult {

    public AlarmMediaPresenter(AlarmRecyclerHost view) {
        this.view = view;

        // Registers this object for SDK results; the returned id is used as the sender for delete
        // requests, so OnFunSDKResult receives their replies.
        funSdkId = FunSDK.GetId(funSdkId, this);
    }


    public AlarmRecyclerHost view;

    public int channel;

    /**
     * device id
     */
    public String deviceId;

    /**
     * Created in init; null until then.
     */
    public ThumbLoader mediaLoader;

    /**
     * alarm list
     */
    public List<AlarmInfo> alarmInfos;

    /**
     * total pics need download
     */
    public int total;

    /**
     * number of have been downloaded
     */
    public int progressCount;

    /**
     * the media list
     */
    public List<AlarmThumbItem> mediaItems;
    public int funSdkId;

    /**
     * Loader-wide callback set in init; routes results to the same handling as per-request
     * callbacks.
     */
    @Override
    public void onThumbResult(boolean isCloud, String picPath, Bitmap bmp, int channel, int position) {
        saveSnapshot(isCloud, picPath, position);
    }

    /**
     * 重新加载
     */
    public void reload() {
        mediaLoader.reload(true);
    }

    /**
     * remove items from alarm thumb items list
     *
     * @param items
     */
    public int removeAlarms(List<AlarmThumbItem> items) {
        // Returns the remaining count without touching the list on null or empty input; this still
        // requires alarmInfos to have been filled.
        if (items == null || items.isEmpty()) {
            return this.alarmInfos.size();
        }

        // Null items and items with no data are skipped, and an info not in the list is ignored,
        // so the result is the size after all matching removals.
        for (AlarmThumbItem item : items) {
            if (item == null) {
                continue;
            }

            AlarmInfo alarmInfo = (AlarmInfo) item.getData();
            if (alarmInfo == null) {
                continue;
            }

            if (alarmInfos.contains(alarmInfo)) {
                this.alarmInfos.remove(alarmInfo);
            }
        }

        return this.alarmInfos.size();
    }


    /**
     * Every call counts as one finished thumbnail: progress is reported before any check, so
     * skipped or failed entries still move progressCount towards total.
     */
    public final void saveSnapshot(boolean isCloud, String picPath, int position) {
        // update scroll state
        view.onScrollState(isCloud, total, ++progressCount);

        // no pic list to process
        if (this.mediaItems == null) {
            return;
        }

        // position out of range
        if (!(position >= 0 && position < mediaItems.size())) {
            return;
        }

        // have no item
        AlarmThumbItem item = mediaItems.get(position);
        if (item == null) {
            return;
        }

        // no info
        AlarmInfo alarmInfo = (AlarmInfo) item.getData();
        if (alarmInfo == null) {
            return;
        }

        String sourcePath = picPath;

        // With no path from the loader, the picture is assumed to be in the app file directory
        // under the device id and alarm id.
        if (picPath == null) {
            sourcePath = MyApplication.filePath + File.separator + this.deviceId + "_" + alarmInfo.getId() + ".jpg";
        }

        String newPath = MyApplication.createMediaDir(this.deviceId) + File.separator + alarmInfo.getId() + ".jpg";

        // path contains ' ' ':' replace
        newPath = newPath.replace(" ", "_");
        newPath = newPath.replace(":", "_");

        // 如果图片已存在，无需缓存
        if (!FileUtils2.isFileExist(newPath)) {
            FileUtils2.copyFile(sourcePath, newPath);
        }
    }

    /**
     * delete media list files
     *
     * @param mediaItems
     * @return number of delete requests sent
     */
    public int deleteMediaFiles(List<AlarmThumbItem> mediaItems) {
        // Returns 0 and sends nothing on null or empty input.
        if (mediaItems == null || mediaItems.isEmpty()) {
            return 0;
        }

        StringBuffer buf = new StringBuffer();
        List<String> bufList = new ArrayList<String>();
        int i = 0;
        // A batch is closed after every 50th item and after the last item, but only when it holds
        // at least one id; with 120 valid items the tokens hold 50, 50 and 20 ids, each id
        // followed by ";".
        for (i = 0; i < mediaItems.size(); i++) {

            AlarmThumbItem item = mediaItems.get(i);
            AlarmInfo alarmInfo = item == null ? null : (AlarmInfo) item.getData();
            if (alarmInfo != null) {
                buf.append(alarmInfo.getId());
                buf.append(";");
            }

            // ids are sent in batches of 50
            if (!StringUtils.isStringNULL(buf.toString())) {
                if (((i + 1) % 50 == 0) || ((i + 1) == mediaItems.size())) {
                    bufList.add(buf.toString());
                    buf = new StringBuffer();
                }
            }

        }

        if (bufList.isEmpty()) {
            return 0;
        }

        String token;
        int index = 0;
        // Requests are sent in list order; the flag is 1 only for the last token, so with three
        // tokens the flags are 0, 0, 1.
        while (index < bufList.size()) {

            token = bufList.get(index);
            index++;
            // the last batch is flagged with 1
            MpsClient.DeleteMediaFile(this.funSdkId, deviceId, "MSG", token,
                    index == bufList.size() ? 1 : 0);

        }

        return bufList.size();
    }

    /**
     * Resets progress for the new list; with no pictures it reports a single result so the view
     * still gets a progress update.
     */
    public int loadPictures(List<AlarmThumbItem> alarmPics) {
        if (alarmPics == null || alarmPics.isEmpty()) {
            saveSnapshot(false, null, 0);
            return 0;
        }

        this.mediaItems = alarmPics;
        this.total = alarmPics.size();
        progressCount = 0;

        AlarmThumbItem item = null;
        // Null items or items without alarm data are reported straight away so progressCount can
        // still reach total.
        for (int i = 0; i < total; i++) {
            item = alarmPics.get(i);
            if (item == null) {
                saveSnapshot(false, null, i);
                continue;
            }

            final AlarmInfo alarmInfo = (AlarmInfo) item.getData();
            if (alarmInfo == null) {
                saveSnapshot(false, null, i);
                continue;
            }

            // load image
            mediaLoader.loadThumb(alarmInfo, 2, 0, 0, i,
                    new ThumbLoader.ThumbCallback() {

                        @Override
                        public void onThumbResult(boolean isCloud, String imgPath, Bitmap bmp, int channel,
                                                   int position) {
                            saveSnapshotAt(AlarmMediaPresenter.this, isCloud, imgPath, position);
                        }

                    });

        }

        return total;
    }

    /**
     * save at position
     */
    public static void saveSnapshotAt(AlarmMediaPresenter presenter, boolean isCloud, String picPath, int position) {
        presenter.saveSnapshot(isCloud, picPath, position);
    }

    /**
     * Adds one LocalMediaItem per alarm whose start time parses; alarms with an unparsable time
     * are not shown at all.
     */
    public void populateFromDataCenter(AlarmPicAdapter mAdapter) {
        if (mAdapter == null) {
            return;
        }

        alarmInfos = DataCenter.getInstance().getAlarmInfos();
        if (alarmInfos != null) {
            AlarmThumbItem item = null;
            for (AlarmInfo alarmInfo : alarmInfos) {
                if (alarmInfo == null) {
                    continue;
                }

                // build the thumb item
                item = new LocalMediaItem(null);
                Calendar calendar = DateFormatUtils.toCalendar(alarmInfo.getStartTime());
                if (calendar != null) {
                    // Calendar months start at 0, hence the +1, so March is stored as 3.
                    item.setTimes(new int[]{(int) calendar.get(Calendar.YEAR),
                            (int) calendar.get(Calendar.MONTH) + 1, (int) calendar.get(Calendar.DAY_OF_MONTH),
                            (int) calendar.get(Calendar.HOUR_OF_DAY), (int) calendar.get(Calendar.MINUTE),
                            (int) calendar.get(Calendar.SECOND)});
                    item.setData(alarmInfo);
                    mAdapter.addItem(item);
                }
            }

            // notify changes
            mAdapter.notifyDataChanged();
        }
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * For code 6012 a non-negative arg1 sets refreshing on, a negative one sets it off; all other
     * codes are ignored.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 6012) {
            if (msg.arg1 >= 0) {
                this.view.setRefreshing(true);
            } else {
                this.view.setRefreshing(false);
            }
        }
        return 0;
    }

    /**
     * on init dev id
     *
     * @param deviceId
     */
    public void init(String deviceId) {
        this.deviceId = deviceId;
        this.mediaLoader = new ThumbLoader(view.getActivity(), deviceId
        );
        mediaLoader.setThumbCallback(this);
    }
}
