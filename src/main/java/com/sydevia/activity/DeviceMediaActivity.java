/*
 * Lists pictures stored on the device for one day and channel, newest first, and opens a viewer
 * for a tapped item. initView reads the starting day ("searchTime", default now) and the channel
 * ("chnId", default -1); the first search runs from onConnectResult. searchFiles fills an
 * H264_DVR_FINDINFO and calls DevFindFile. OnFunSDKResult handles the 5101 reply by rebuilding or
 * extending pictureFiles, sorting it and resetting the adapter. Pull-to-refresh, load-more and the
 * date dialog behind the title bar's right icon all go through searchFiles.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.SimpleDialog;
import com.sydevia.widget.MyListView;

import app.base.ErrorHandler;

import ui.adapter.DeviceMediaAdapter;

import common.AppUtils;
import common.PreferenceStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.device.BaseDeviceActivity;

import app.util.IndexParser;

import convert.ByteConverter;

public class DeviceMediaActivity extends BaseDeviceActivity implements ButtonCheck.OnButtonCheckListener, XTitleBar.OnRightIvClickListener, SimpleDialog.OnDateSelectListener {


    public XTitleBar titleBar;
    public RelativeLayout editBottomLayout;// 底部操作键父容器
    public ButtonCheck shareCheck;
    public ButtonCheck cancelCheck;
    public ButtonCheck selectCheck;
    public ButtonCheck downloadCheck;
    public MyListView pictureListView; // 图片列表容器
    public DeviceMediaAdapter mediaAdapter;
    public List<H264_DVR_FILE_DATA> pictureFiles; // 图片数据集合
    public Calendar searchCalendar; // 时间日期
    public H264_DVR_FINDINFO findInfo;
    /**
     * End time of the last, and after sorting the oldest, entry. It stays null until a non-empty
     * result arrives, and onLoadMore does nothing while it is null.
     */
    public SDK_SYSTEM_TIME lastEndTime;
    public boolean isRefreshing = false; // 加载状态
    public boolean isLoadingMore = false; // 加载数据状态
    public int fileType = 10; // 搜索文件类型
    /**
     * Channel used for searches and by the adapter; the date dialog can change it.
     */
    public int channelId;
    // 设备图片列表下拉刷新继而加载历史图片集合
    public MyListView.XListViewListener refreshListener = new MyListView.XListViewListener() {
        // Starts at 0, so the first pull always searches.
        public long lastRefreshTime = 0;

        @Override
        public void onRefresh() {
            long t = System.currentTimeMillis();
            // A pull within 10 s of the last accepted one only closes the spinner. For example,
            // pulls at 0 s and 7 s search once, and a pull at 12 s searches again. While a search
            // is pending the pull is ignored, and the spinner stays until the result clears
            // isRefreshing.
            if (((t - lastRefreshTime) <= 10000L) && !isRefreshing) { // 下拉刷新间隔时间
                pictureListView.stopRefresh(); // 停止刷新
                return;
            } else if (isRefreshing) {
                return;
            }
            lastRefreshTime = t;
            isRefreshing = true;
            // Stops any running picture search before starting a fresh type-0 search for the same
            // day.
            FunSDK.StopDevSearchPic(registerFunSdk(), getDevId(), 0);
            searchFiles(searchCalendar.getTime(), 0);
        }

        @Override
        public void onLoadMore() {
            if (isLoadingMore || null == lastEndTime) {
                pictureListView.stopLoadMore();
                return;
            }
            isLoadingMore = true;
            // Calendar months start at 0, hence the -1. Stepping back one second from lastEndTime
            // and searching with type 1 asks for midnight up to just before that point; an end of
            // 14:30:00 searches up to 14:29:59.
            searchCalendar.set(lastEndTime.st_0_year, lastEndTime.st_1_month - 1, lastEndTime.st_2_day, lastEndTime.st_4_hour, lastEndTime.st_5_minute, lastEndTime.st_6_second);
            searchCalendar.setTimeInMillis(searchCalendar.getTimeInMillis() - 1000L);
            searchFiles(searchCalendar.getTime(), 1);
        }
    };

    @Override
    public void onChannelChanged(int channel) {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_device_media);
        //手机设备sd卡上的图片搜索
        searchCalendar = Calendar.getInstance();
        initViews();
        initListeners();
        Intent intent = getIntent();
        long searchTime = intent.getLongExtra("searchTime", 0);
        // The default of -1 is kept as channelId when no channel is passed.
        int chnId = intent.getIntExtra("chnId", -1);
        channelId = chnId;
        // A missing or zero searchTime leaves the calendar at the current time.
        if (searchTime != 0) {
            searchCalendar.setTimeInMillis(searchTime);
        }
        // The adapter is created in initViews before the channel is read, so it gets the channel
        // here.
        if (mediaAdapter != null) {
            mediaAdapter.setChannel(channelId);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Both busy flags are cleared on every callback, whatever its type, so the next pull or
        // load-more is accepted.
        if (isRefreshing) {
            isRefreshing = false;
            pictureListView.stopRefresh();
        }
        if (isLoadingMore) {
            isLoadingMore = false;
            pictureListView.stopLoadMore();
        }
        getHelper().dismissLoading(); // 关闭等待框
        switch (msg.arg1) {
            // 设备图片列表搜索不到
            case -400010:
                // This code clears the list and shows the empty view without a toast.
                pictureFiles.clear();
                mediaAdapter.reset();
                findViewById(R.id.dev_album_empty).setVisibility(View.VISIBLE);
                return 0;
            case -70153:
                // The application context is used for the toast because the activity finishes
                // right after showing it.
                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
                finish();
                return 0;
        }
        // Other errors hide the empty view but keep the current list.
        if (msg.arg1 < 0) {
            findViewById(R.id.dev_album_empty).setVisibility(View.GONE);
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        switch (msg.what) {
            // 设备图片列表搜索
            case 5101:
                // A seq of 0 replaces the list and any other seq appends to it. searchFiles passes
                // its type (0 for a fresh search, 1 for load-more) as the last DevFindFile
                // argument.
                if (null != pictureFiles && msgContent.seq == 0) {
                    pictureFiles.clear();
                }
                // On success arg1 is the file count. One empty struct is made per file, and
                // bytesToObjs then fills them in order from pData.
                int count = msg.arg1;
                H264_DVR_FILE_DATA[] files = new H264_DVR_FILE_DATA[count];
                for (int i = 0; i < count; ++i) {
                    files[i] = new H264_DVR_FILE_DATA();
                }
                ByteConverter.bytesToObjs(files, msgContent.pData);
                for (int i = 0; i < count; ++i) {
                    Log.e(BaseActivity.TAG, files[i].toString());
                    pictureFiles.add(files[i]);
                }
                // 对获取的列表进行排序显示
                Collections.sort(pictureFiles, new Comparator<H264_DVR_FILE_DATA>() {
                    @Override
                    public int compare(H264_DVR_FILE_DATA o1, H264_DVR_FILE_DATA o2) {
                        // Sorts in descending order of begin time. Equal times fall back to the
                        // number IndexParser reads from each file name, higher first.
                        if (o2.st_3_beginTime.getTime().compareTo(o1.st_3_beginTime.getTime()) == 0) {
                            return IndexParser.parseIndex(ByteConverter.bytesToString(o2.st_2_fileName), 1)
                                    - IndexParser.parseIndex(ByteConverter.bytesToString(o1.st_2_fileName), 1);
                        }
                        return o2.st_3_beginTime.getTime().compareTo(o1.st_3_beginTime.getTime());
                    }
                });
                // The adapter is reset after sorting so it shows the new order.
                mediaAdapter.reset();
                if (pictureFiles.isEmpty()) {
                    Toast.makeText(this,
                            String.format(FunSDK.TS("No_Find_Pic"), AppUtils.formatDate("yyyy/MM/dd", searchCalendar.getTime())),
                            Toast.LENGTH_LONG).show();
                    findViewById(R.id.dev_album_empty).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.dev_album_empty).setVisibility(View.GONE);
                    // With the newest-first order this is the oldest picture's end time, which is
                    // where the next load-more starts.
                    lastEndTime = pictureFiles.get(pictureFiles.size() - 1).st_4_endTime;
                }
                break;
        }
        return 0;
    }

    /**
     * Searches the whole day whether or not the connection succeeded.
     */
    @Override
    public void onConnectResult(boolean connected) {
        // 搜索设备图片
        searchFiles(searchCalendar.getTime(), 0);
    }

    @Override
    public boolean onCheckChanged(ButtonCheck buttonCheck, boolean bChecked) {
        int id = buttonCheck.getId();
        return false;
    }

    @Override
    public void onRightIvClick() {
        // The dialog starts from the current day and channel and reports the choice back through
        // onDateSelected.
        SimpleDialog dialog = new SimpleDialog(this, searchCalendar, getDevId(), "jpg", 0, -1, false);
        dialog.setChannel(channelId);
        dialog.setOnDateSelectListener(this);
        dialog.show();
    }


    public final void initListeners() {
        pictureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the list size are ignored.
                if (position >= pictureFiles.size()) { // 数据异常保护
                    return;
                }
                // Fast repeated taps are dropped, so a double tap opens the viewer only once.
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                H264_DVR_FILE_DATA data = pictureFiles.get(position);
                Intent intent = new Intent(DeviceMediaActivity.this, DeviceMediaViewActivity.class);
                intent.putExtra("item", position);
                intent.putExtra("fileData", data);
                startActivity(intent);
            }
        });
        pictureListView.setXListViewListener(refreshListener);
    }


    /**
     * 根据时间填充文件查找信息结构体
     * searchType 0  查询当天全部
     * searchType 1  查询当天0点至指定时间
     */
    public final void fillFindInfo(H264_DVR_FINDINFO findinfo, Date date, int nChannelN0, int searchType) {
        // Start is always 00:00:00 of the date's day. With searchType 1, a date at 14:29:59 gives
        // an end of 14:29:59 on that day; otherwise the end is 23:59:59. Months are shifted +1
        // from Calendar's 0-based value.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        findinfo.st_2_startTime.st_0_dwYear = c.get(Calendar.YEAR);
        findinfo.st_2_startTime.st_1_dwMonth = c.get(Calendar.MONTH) + 1;
        findinfo.st_2_startTime.st_2_dwDay = c.get(Calendar.DAY_OF_MONTH);
        findinfo.st_2_startTime.st_3_dwHour = 0;
        findinfo.st_2_startTime.st_4_dwMinute = 0;
        findinfo.st_2_startTime.st_5_dwSecond = 0;
        findinfo.st_3_endTime.st_0_dwYear = c.get(Calendar.YEAR);
        findinfo.st_3_endTime.st_1_dwMonth = c.get(Calendar.MONTH) + 1;
        findinfo.st_3_endTime.st_2_dwDay = c.get(Calendar.DAY_OF_MONTH);

        if (searchType == 0) { // 查询一天内全部
            findinfo.st_3_endTime.st_3_dwHour = 23;
            findinfo.st_3_endTime.st_4_dwMinute = 59;
            findinfo.st_3_endTime.st_5_dwSecond = 59;
        } else {//截止到指定时间，用于加载更多
            findinfo.st_3_endTime.st_3_dwHour = c.get(Calendar.HOUR_OF_DAY);
            findinfo.st_3_endTime.st_4_dwMinute = c.get(Calendar.MINUTE);
            findinfo.st_3_endTime.st_5_dwSecond = c.get(Calendar.SECOND);
        }
        findinfo.st_0_nChannelN0 = nChannelN0;
    }

    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.device_media_title);
        editBottomLayout = (RelativeLayout) findViewById(R.id.device_edit_bottom);
        shareCheck = (ButtonCheck) findViewById(R.id.edit_share);
        cancelCheck = (ButtonCheck) findViewById(R.id.edit_cancle);
        selectCheck = (ButtonCheck) findViewById(R.id.edit_select);
        downloadCheck = (ButtonCheck) findViewById(R.id.edit_download);

        shareCheck.setOnButtonClick(this);
        cancelCheck.setOnButtonClick(this);
        selectCheck.setOnButtonClick(this);
        downloadCheck.setOnButtonClick(this);

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(this);
        pictureListView = (MyListView) findViewById(R.id.devPicture);
        pictureListView.setDivider(null);
        // Load-more by pulling is disabled; refresh stays on.
        pictureListView.setPullLoadEnable(false);// 不加载
        pictureListView.setPullRefreshEnable(true);// 刷新
        pictureFiles = new ArrayList<H264_DVR_FILE_DATA>();
        mediaAdapter = new DeviceMediaAdapter(this, pictureListView, pictureFiles);
        // The preference key joins the device ID and getChannel2(), and reads false when it is
        // unset.
        boolean is_fish = PreferenceStore.getInstance(this).getBoolean("is_fish" + getDevId() + getChannel2(), false);
        mediaAdapter.setEnabled(is_fish);
        pictureListView.setAdapter(mediaAdapter);

    }

    /**
     * 根据时间搜索设备图片
     * type  0  查询当天全部
     * type  1  查询当天0点至指定时间
     */
    public final void searchFiles(Date date, int type) {
        // The loading dialog stays up until OnFunSDKResult dismisses it on the next callback.
        getHelper().showLoading();
        findInfo = new H264_DVR_FINDINFO();
        findInfo.st_1_nFileType = fileType;
        fillFindInfo(findInfo, date, channelId, type);
        FunSDK.DevFindFile(registerFunSdk(), getDevId(), ByteConverter.objToBytes(findInfo), 1000, 10000, type);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (mediaAdapter != null) {
            mediaAdapter.notifyDataSetChanged(); // 更新列表
        }
    }

    @Override
    public void onStop() {
        // Stops the running picture search whenever the screen leaves view; onRestart only
        // refreshes the adapter and does not search again.
        FunSDK.StopDevSearchPic(registerFunSdk(), getDevId(), 0);
        super.onStop();
    }

    @Override
    public boolean onDateSelected(int nId, Date date, String timeFormatString, int nChnid) {
        // If both the moment and the channel are unchanged there is nothing to do. Otherwise the
        // channel and day change and a full-day search replaces the list. The method returns true
        // in every case.
        if (searchCalendar.getTime().compareTo(date) == 0 && channelId == nChnid) {
            return true;
        }
        channelId = nChnid;
        searchCalendar.setTime(date);
        searchFiles(searchCalendar.getTime(), 0);
        if (mediaAdapter != null) {
            mediaAdapter.setChannel(channelId);
        }
        return true;
    }
}
