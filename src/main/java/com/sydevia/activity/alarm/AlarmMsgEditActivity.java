/*
 * Edit screen for a device's alarm pictures and videos: it lists the items in edit mode, lets the
 * user select them, and then deletes, shares or uploads them to cloud storage through
 * AlarmMsgEditPresenter. The starting list comes from DataCenter, and each AlarmPicVideoInfo is
 * wrapped in an AlarmPicVideoInfoVoBean that carries its isSelect flag. The beans list is the
 * single selection state; every action reads it through selectedInfos, selectedMap or hasSelected.
 * Presenter callbacks come back through the view methods (setSoundEnabled reloads, setFullscreen
 * removes deleted items). Download progress arrives as EventBus DownloadEvents on the main thread.
 */
package com.sydevia.activity.alarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.alarm.presenter.AlarmMsgEditPresenter;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.data.AlarmPicVideoInfoVoBean;
import com.sydevia.data.CloudInfo;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.widget.AlarmAnimator;
import com.sydevia.widget.MyEmptyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import network.ApiResponse;

import convert.ByteConverter;

import app.util.DeviceFeatureUtils;
import app.util.FileNameUtils;
import app.util.NoticeDialog;
import app.util.ToastUtils;

import api.ApiFactory;
import api.CapsApi;

import search.FileSearcher;

import app.alarm.AlarmMsgAdapter;
import app.alarm2.AlarmPicVideoView;
import app.brivezo.ThumbLoader;

import ability.DeviceAbilityManager;

import common.AppUtils;

import download.DownloadEvent;

public class AlarmMsgEditActivity extends BaseActivity implements AlarmMsgAdapter.OnItemClickListener, AlarmPicVideoView, FileSearcher {

    public XTitleBar titleBar;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public RelativeLayout bottomLayout;
    public MyEmptyView emptyView;
    /**
     * Raw results kept in step with beans; after a reload or deletion it is posted on EventBus so
     * other screens share the same list.
     */
    public List<AlarmPicVideoInfo> picVideos = new ArrayList<>();//数据源
    /**
     * One bean per entry of picVideos, in the same order, so that an index in beans is also an
     * index in the adapter.
     */
    public List<AlarmPicVideoInfoVoBean> beans = new ArrayList<>();
    public AlarmMsgAdapter adapter;
    public int userHandle;
    /**
     * Set by toggleSelectAll and copied into new beans on reload. Deselecting any single item
     * clears it, but selecting items one by one never sets it.
     */
    public boolean allSelected; // 全选
    /**
     * Copied from the presenter after each reload and read by onDataLoaded to choose between
     * loadMoreComplete and loadMoreEnd.
     */
    public boolean hasMore;
    public ButtonCheck selectButton; //头部全选布局
    public ButtonCheck shareCloudButton; //头部上传云
    public ButtonCheck deleteButton; //删除
    public ButtonCheck shareButton;  //分享

    public String devId;
    public String searchType; //  搜索类型

    public AlarmMsgEditPresenter presenter;
    /**
     * Set while a video share waits for a short-video search and download. Cleared when the
     * download finishes (state 3) or when the search cannot start.
     */
    public boolean pendingDownloadShare; //分享是否完成

    public Calendar startTime; //开始和结束时间
    public Calendar endTime; //开始和结束时间
    /**
     * Tells the thumbnail callback in downloadAndShow to share the loaded file instead of opening
     * it in the image viewer.
     */
    public boolean pendingImageShare; //分享图片没做完?
    /**
     * Cloud service state from the intent, -1 when absent. Values 2 and 3 make the empty page show
     * the buy-cloud button and text.
     */
    public int cloudState;
    public int chnId;
    /**
     * Index-to-item map of the last deletion, refilled in setFullscreen. Keys are positions in
     * beans.
     */
    public HashMap<Integer, AlarmPicVideoInfo> selectedMap = new HashMap<>();
    /**
     * Time of the last cloud-info request sent; the starting value of 0 lets the first check
     * through.
     */
    public long lastCloudCheck = 0; //上次云存储检测时间
    /**
     * Guard against loading more right after a deletion. Once first is true, onScrolled calls
     * continueSearch only if more than 1000 ms have passed since second.
     */
    public Pair<Boolean, Long> scrollGuard = new Pair<>(false, 0L);

    @Override
    public void setSoundEnabled(boolean isEnable) {
        // Stops the pull-to-refresh spinner that the refresh listener started before calling
        // resetSearch.
        refreshLayout.setRefreshing(false); //刷新动画结束
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The first visible item is captured before the list is replaced so the same position can
        // be restored afterwards, e.g. item 12 stays at the top after a refresh.
        int lastPosition = layoutManager.findFirstVisibleItemPosition();//刷新前位置
        // An empty search type is passed to the presenter as null.
        picVideos = presenter.loadAlarmPicVideos(StringUtils.isStringNULL(searchType) ? null : searchType, -1, false);
        hasMore = presenter.getHasMore();
        // The whole new list, when not null, is posted so other screens see the same data.
        if (picVideos != null) {
            EventBus.getDefault().post(picVideos); //发布数据源
        }
        // Beans are rebuilt from scratch; each new bean takes its selection from allSelected, so a
        // reload after select-all keeps everything selected.
        beans.clear();
        if (picVideos == null || picVideos.size() == 0) {
            showEmpty(); //数据源为空展示空页面
        } else {
            for (AlarmPicVideoInfo info : picVideos) {
                AlarmPicVideoInfoVoBean alarmPicVideoInfoVoBean = new AlarmPicVideoInfoVoBean();
                alarmPicVideoInfoVoBean.alarmPicVideoInfo = info;
                alarmPicVideoInfoVoBean.isSelect = allSelected;
                beans.add(alarmPicVideoInfoVoBean);
            }
            hideEmpty(); //展示数据隐藏空页面
            adapter.getLoadMoreModule().loadMoreComplete();
        }

        // Runs in both branches, so an empty result also clears the adapter.
        adapter.setBeans(beans);

        //刷新完成后还原位置
        recyclerView.scrollToPosition(lastPosition);
    }

    @Override
    public void onChannelChanged(int selectedChannelId) {

        switch (selectedChannelId) {

            case R.id.edit_select:

                // The select-all control's id is routed here as well as through its own click
                // listener, so both paths share toggleSelectAll.
                toggleSelectAll();
                break;
        }
    }


    @Override
    public AlarmPicVideoInfo getAlarmInfo2() {
        // Returns the first selected item in list order. At least one item must be selected,
        // otherwise get(0) throws.
        return selectedInfos().get(0);
    }


    //点击事件
    @Override
    public void onItemClick(int position, View view) {
        // Toggles the tapped bean. Only deselection touches allSelected: after select-all,
        // deselecting one item sets it to false, so the next select-all press selects every item
        // again.
        if (beans.get(position).isSelect) {
            beans.get(position).isSelect = false;
        } else {
            beans.get(position).isSelect = true;
        }
        if (beans.get(position).isSelect == false) {
            allSelected = false;
        }
        adapter.notifyItemChanged(position);
    }


    @Override
    public void onSetup(Bundle bundle) {
        // Views must exist before initData, which sets the title and builds the adapter, and
        // listeners are attached last because they use the presenter and the adapter.
        setContentView(R.layout.acitvity_alarm_msg_edit_layout);
        initViews();
        initData();
        initListeners();
    }

    /**
     * 显示下载提示
     */
    @Override
    public void showLoading() {

        getHelper().showMessage(FunSDK.TS("Downloading") + " ...");

    }

    public final void deleteSelected() {
        // Passes the current selection to the presenter as position-to-item pairs.
        // setFullscreen(true) later rebuilds the same map, so the selection must not change in
        // between.
        presenter.applySelection(selectedMap());
    }

    /**
     * 获取选中的报警信息
     */
    public final List<AlarmPicVideoInfo> selectedInfos() {
        // Walks beans in order, so the result keeps the displayed order of the selected items.
        List<AlarmPicVideoInfo> selectedinfo = new ArrayList<>();
        for (AlarmPicVideoInfoVoBean bean : beans) {
            if (bean.isSelect) {
                selectedinfo.add(bean.alarmPicVideoInfo);
            }

        }
        return selectedinfo;
    }

    /**
     * 根据beans是否选中添加到集合
     */
    public final HashMap<Integer, AlarmPicVideoInfo> selectedMap() {
        // Keys are positions in beans. For example, if items 0 and 3 are selected the map is {0:
        // item0, 3: item3}. An empty selection gives an empty map, never null.
        HashMap<Integer, AlarmPicVideoInfo> selectedMap = new HashMap<>();
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).isSelect) {
                selectedMap.put(i, beans.get(i).alarmPicVideoInfo);
            }
        }
        return selectedMap;
    }

    public final boolean hasSelected() {

        // Stops at the first selected bean; returns false for an empty list.
        for (AlarmPicVideoInfoVoBean bean : beans) {
            if (bean.isSelect) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化数据
     */
    public final void initData() {

        // Registers this activity with FunSDK to receive its callbacks, keeping the returned
        // handle.
        userHandle = FunSDK.RegUser(this);
        cloudState = getIntent().getIntExtra("cloudState", -1);
        if (getIntent() != null) {

            startTime = (Calendar) getIntent().getSerializableExtra("startTime");
            endTime = (Calendar) getIntent().getSerializableExtra("endTime");
        }

        // Uses the device's display name when DataCenter knows the device, otherwise the raw
        // device id as the title.
        if (DataCenter.getInstance().getDeviceByMac(getDevId()) != null) {
            titleBar.setTitleText(ByteConverter.toDisplayString(DataCenter.getInstance().getDeviceByMac(getDevId()).st_1_Devname));
        } else {
            titleBar.setTitleText(getDevId());
        }

        devId = getIntent().getStringExtra("devId"); //获取devId
        chnId = getIntent().getIntExtra("chnId", -1);
        searchType = getIntent().getStringExtra("searchType");
        // The list is taken from DataCenter rather than the intent; an empty or missing list skips
        // presenter and adapter setup and shows the empty page.
        picVideos = DataCenter.getInstance().getAlarmPicVideos(); //图片数据源

        if (picVideos != null && !picVideos.isEmpty()) {
            for (AlarmPicVideoInfo info : picVideos) {
                AlarmPicVideoInfoVoBean alarmPicVideoInfoVoBean = new AlarmPicVideoInfoVoBean();
                alarmPicVideoInfoVoBean.alarmPicVideoInfo = info;
                beans.add(alarmPicVideoInfoVoBean);
            }
            // The presenter gets the channel, device, current list, alarm groups and time window
            // so that reload, continue and delete act on the same search as the list screen.
            presenter = new AlarmMsgEditPresenter(this);
            presenter.setChannelId(chnId);
            presenter.setDevId(devId);
            presenter.setPicVideoList(picVideos);
            presenter.setAlarmGroups(DataCenter.getInstance().getAlarmGroups()); //设置搜索组
            presenter.setSearchStartTime(startTime); // 传递编辑页开始时间
            presenter.setSearchEndTime(endTime); //传递编辑页结束时间


            adapter = new AlarmMsgAdapter(recyclerView, this);
            // Auto load-more is on, so reaching the end of the list triggers onLoadMore without a
            // tap.
            adapter.getLoadMoreModule().setOnLoadMoreListener(this::onLoadMore);
            adapter.getLoadMoreModule().setAutoLoadMore(true);
            adapter.setAdapterAnimation(new AlarmAnimator());
            adapter.setBeans(beans);
            adapter.setEditMode(true); //设置为编辑状态.
            adapter.setListener(this::onItemClick);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // Hides the cloud upload button for login types that cannot use it, before
            // checkCloudSupport may change it again.
            if (!DataCenter.getInstance().hasValidLoginType(this)) {
                shareCloudButton.setVisibility(View.GONE);
            }

            // Registration happens only when there is data, so download events are received only
            // in that case.
            EventBus.getDefault().register(this);
        } else {
            showEmpty();
        }
        // 检查云存储上传入口
        checkCloudSupport();

    }


    /**
     * 点击事件和滑动事件
     */
    public final void initListeners() {
        //取消编辑
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The outer recyclerView field is used rather than the callback parameter; they
                // refer to the same list here.
                LinearLayoutManager layoutManager = (LinearLayoutManager) AlarmMsgEditActivity.this.recyclerView.getLayoutManager();
                // With no recent deletion, every scroll event asks the presenter to continue the
                // search from the first visible position. Example: delete at 5000 ms, then a
                // scroll at 5600 ms is skipped (600 ≤ 1000), and a scroll at 6200 ms goes through.
                if (!scrollGuard.first || System.currentTimeMillis() - scrollGuard.second > 1000) {
                    int lastPosition = layoutManager.findFirstVisibleItemPosition();
                    presenter.continueSearch(lastPosition);
                }
            }
        });
    }

    public final void initViews() {

        titleBar = findViewById(R.id.alarm_msg_edit_title);
        recyclerView = findViewById(R.id.rl_alarm_msg);
        bottomLayout = findViewById(R.id.media_edit_bottom);
        selectButton = findViewById(R.id.edit_select);
        refreshLayout = findViewById(R.id.pl_alarm_msg_list);
        emptyView = findViewById(R.id.myEmptyView);
        emptyView.setVisibility(View.GONE);
        // The empty-page button opens the cloud purchase page; it is only visible when showEmpty
        // makes it so for cloud states 2 and 3.
        emptyView.setBtnClick("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cloudIntent;
                // The new or old cloud web page is chosen by an app-wide flag; both receive the
                // same extras.
                if (AppUtils.isNewCloudEnabled()) {
                    cloudIntent = new Intent(getContext(), CloudWebActivity.class);
                } else {
                    cloudIntent = new Intent(getContext(), OldCloudWebActivity.class);
                }
                cloudIntent.putExtra("devId", getDevId());//设备序列号
                cloudIntent.putExtra("goodsType", "xmc.css");
                // Base-code devices and devices with several channels are treated as NVRs and also
                // get the channel id.
                if (DeviceFeatureUtils.isBaseCode(DataCenter.getInstance().getCurrentDevType()) || DeviceFeatureUtils.hasMultipleChannels(AlarmMsgEditActivity.this, devId)) {
                    cloudIntent.putExtra("isNvr", true);
                    //NVR项目加参数
                    cloudIntent.putExtra("chnId", chnId); //传递通道号
                }
                startActivity(cloudIntent);

            }
        });

        //全选
        selectButton.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            @Override
            public boolean onButtonCheck(ButtonCheck v, boolean checkState) {
                toggleSelectAll();
                return false;
            }
        });
        //上传云并分享按钮
        shareCloudButton = findViewById(R.id.edit_shareCloud);
        shareCloudButton.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            @Override
            public boolean onButtonCheck(ButtonCheck v, boolean checkState) {
                shareSelected();
                return false;
            }
        });


        //删除按钮
        deleteButton = findViewById(R.id.edit_delete);
        deleteButton.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            @Override
            public boolean onButtonCheck(ButtonCheck v, boolean checkState) {
                //删除
                if (hasSelected()) {
                    CommonDialogs.showConfirmDismissDialog(AlarmMsgEditActivity.this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteSelected();
                                }
                            }, null);
                } else {
                    ToastUtils.showShortToast(FunSDK.TS("No_Object_Can_Be_Deleted"));
                }
                return false;
            }
        });
        //分享
        shareButton = findViewById(R.id.edit_share);
        shareButton.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            @Override
            public boolean onButtonCheck(ButtonCheck v, boolean checkState) {
                shareSingleItem();
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh needs the presenter, which exists only when the first list was
                // non-empty; otherwise the gesture does nothing.
                if (presenter != null) {
                    refreshLayout.setRefreshing(true); //等待动画转起来
                    // Restarts the search from the current time. The spinner stays on until
                    // setSoundEnabled turns it off.
                    presenter.resetSearch(Calendar.getInstance());
                }
            }
        });
    }

    @Override
    public void setControlsVisible(boolean isEnable) {
        //等待框
        if (isEnable) {
            // True shows the shared loading dialog and false hides it; the share and download
            // paths pair the two calls.
            getHelper().showLoadingDialog();
        } else {
            getHelper().hideLoadingDialog();
        }
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // Only true does anything: the currently selected items are removed from picVideos and
        // beans are rebuilt unselected.
        if (fullscreen) {
            //删除成功后移除选中项
            selectedMap = selectedMap();
            if (selectedMap == null) return;
            if (picVideos == null) return;

            Collection<AlarmPicVideoInfo> values = selectedMap.values(); //先获取所有图片和视频
            beans.clear();
            // removeAll matches items by equals, so every entry equal to a selected one is removed
            // from picVideos.
            picVideos.removeAll(values); //再删除选中的所有图片和视频
            allSelected = false;
            for (AlarmPicVideoInfo info : picVideos) {
                AlarmPicVideoInfoVoBean alarmPicVideoInfoVoBean = new AlarmPicVideoInfoVoBean();
                alarmPicVideoInfoVoBean.isSelect = false;
                alarmPicVideoInfoVoBean.alarmPicVideoInfo = info;
                beans.add(alarmPicVideoInfoVoBean);
            }
            adapter.setBeans(beans);
            adapter.notifyDataSetChanged();

            // When nothing is left, the search is reset and the empty view is shown in state 1.
            // Otherwise load-more is ended and scrollGuard blocks continueSearch for the next
            // second.
            if (beans.size() == 0) {
                //删除后已无数据
                presenter.resetSearch(Calendar.getInstance()); //重置搜索状态
                emptyView.setState(1);
                emptyView.setVisibility(View.VISIBLE);

            } else {
                scrollGuard = new Pair<>(true, System.currentTimeMillis());
                adapter.getLoadMoreModule().loadMoreEnd();
            }

            Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
            // Posts the shortened list so other screens drop the deleted items too.
            EventBus.getDefault().post(picVideos);
        }

    }


    /**
     * 云存储 判断有没有上传权限
     */
    public final void checkCloudSupport() {
        // Skipped entirely without a presenter or device id, so an empty screen never queries the
        // cloud.
        if (presenter != null && presenter.getDevId() != null) {
            // Calls within 1000 ms of the last sent request are ignored. The timestamp is only
            // updated once the cloud-enabled check passes and a request is about to be sent.
            if (System.currentTimeMillis() - lastCloudCheck <= 1000) {
                return; // 防抖，避免频繁请求
            }
            //检测是不是云成员
            if (!CloudMemberData.isCloudEnabled()) {
                //不是云成员隐藏云存储入口
                if (shareCloudButton != null) {
                    shareCloudButton.setVisibility(View.GONE);
                }
                return;
            }

            lastCloudCheck = System.currentTimeMillis();
            CapsApi capsApi = ApiFactory.create(CapsApi.class);
            HashMap<String, String> params = new HashMap<>();
            String userId = DataCenter.getUserId();
            params.put("uid", userId);

            // The button's final visibility is set asynchronously by this callback; a failed
            // request hides it.
            capsApi.queryCloudInfo(params).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
                @Override
                public void onFailure(String error) {
                    if (shareCloudButton != null) {
                        shareCloudButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSuccess(ApiResponse<BaseResponse<CloudInfo>> resp) {
                    BaseResponse<CloudInfo> response = resp.getBody();
                    // A response without data leaves the button as it was.
                    if (response != null && response.getData() != null) {//获取到有效响应
                        CloudInfo response1 = response.getData();
                        // The received cloud info is stored in CloudMemberData for other screens.
                        CloudMemberData.cloudInfo = response1;

                        // 检查设备是否支持上传到云端功能
                        boolean supportsCloud = false;
                        if (presenter != null && presenter.getDevId() != null) {
                            // The button is shown only when cloud info was received and the device
                            // reports the "xmc.service.support" ability; the ability lookup is
                            // passed false as a default.
                            supportsCloud = DeviceAbilityManager.getInstance()
                                    .isSupported(getContext(), presenter.getDevId(), "xmc.service.support", false, null);
                        }
                        //只有同时满足两个条件才显示上传云端按钮
                        if (shareCloudButton != null && supportsCloud) {
                            shareCloudButton.setVisibility(View.VISIBLE);
                        } else if (shareCloudButton != null) {
                            shareCloudButton.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }


    @Override
    public void refreshView() {
        onResume();
    }


    /**
     * 全选
     */
    public final void toggleSelectAll() {
        // Flips the shared flag and applies it to every bean, so the control selects all items
        // when the flag was false and clears all when it was true.
        allSelected = !allSelected;
        for (int i = 0; i < beans.size(); i++) {
            beans.get(i).isSelect = allSelected;
        }
        if (adapter != null) {
            // Pushing the whole list lets the adapter redraw every checkbox.
            adapter.setBeans(beans);
        }
    }


    public final void shareSingle(AlarmPicVideoInfo info) {

        if (info == null) {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Low-battery alarms have no picture, so they are refused before any download starts.
        if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
            Toast.makeText(this, FunSDK.TS("No_Picture"), Toast.LENGTH_SHORT).show();
            return;
        }

        // The video path needs both a video on the alarm and permission to view cloud video on the
        // device; anything else falls back to sharing the picture.
        if (info.isHaveVideo() && DataCenter.getInstance().hasViewCloudVideoPermission(presenter.getDevId())) {
            // An existing local file is shared at once through the presenter's picture path;
            // otherwise a short-video search starts and the share finishes in handleDownloadState
            // on state 3.
            if (presenter.hasLocalFile(info)) {//判断是否存在本地文件
                String picPath = presenter.getPicPath();
                if (picPath != null) {
                    NoticeDialog.getInstance(this).showPath(picPath);
                }
            } else {
                // The loading dialog and pending flag are set before validation; each early exit
                // goes through showCannotSearch, which clears both.
                setControlsVisible(true); //展示等待框
                pendingDownloadShare = true;
                if (info.getAlarmInfo() == null || info.getAlarmTime() == null) {
                    showCannotSearch();
                    return;
                }
                String searchTime = info.getAlarmTime();//报警
                if (searchTime != null) {
                    int channelId = info.getAlarmInfo().getChannel();
                    // A negative channel from the alarm cannot be searched, so the share stops
                    // here.
                    if (channelId < 0) {
                        showCannotSearch();
                        return;
                    }
                    presenter.searchShortVideo(searchTime, getDevId(), channelId); //视频搜索
                } else {
                    showCannotSearch();
                }
            }
        } else {
            pendingImageShare = true;
            downloadAndShow(info);
        }
    }

    public final void shareSingleItem() {
        if ((hasSelected())) {
            // Sharing works on exactly one item; two or more selected items show a dialog instead.
            if (selectedInfos().size() == 1) {
                shareSingle(selectedInfos().get(0));
            } else {
                CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Share_Select_Single_File_Tip"), null);
            }
        } else {
            Toast.makeText(this, FunSDK.TS("share_tip"), Toast.LENGTH_SHORT).show();
        }
    }

    public final void downloadAndShow(AlarmPicVideoInfo alarmInfo) {
        setControlsVisible(true);
        // The thumbnail callback first closes the dialog. It then shares the file when
        // pendingImageShare is set, and otherwise opens the viewer when a bitmap is present.
        adapter.loadThumbnail(alarmInfo, new ThumbLoader.ThumbCallback() {
            @Override
            public void onThumbResult(boolean fromCache, String result, Bitmap holder, int netSdk, int serverPort) {
                setControlsVisible(false); //隐藏动画
                if (pendingImageShare) {
                    pendingImageShare = false;
                    // In share mode a null result path means no picture could be loaded.
                    if (result != null) {
                        NoticeDialog.getInstance(AlarmMsgEditActivity.this).showFile(result);
                    } else {
                        Toast.makeText(AlarmMsgEditActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (holder != null) {
                        Intent intent = new Intent(AlarmMsgEditActivity.this, LocalImageShowActivity.class);
                        // The viewer gets the result path under this exact extra key.
                        intent.putExtra("iamgePath", result);
                        startActivity(intent);
                    } else {
                        Toast.makeText(AlarmMsgEditActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }


    public final void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        // State 2 with the video image marks "no data"; setFullscreen uses state 1 when the list
        // becomes empty after a deletion.
        emptyView.setState(2);
        emptyView.setEmptyImage(R.drawable.default_video);
        recyclerView.setVisibility(View.GONE);  //数据源为空显示空页面
        emptyView.setBtnText(FunSDK.TS("TR_Buy"));  //按钮文字
        // Cloud states 2 and 3 show the buy button and purchase text; every other state, including
        // -1, shows the plain no-alarm text.
        emptyView.setBtnClickVisible(cloudState == 2 || cloudState == 3);
        if (cloudState == 2 || cloudState == 3) {
            emptyView.setEmptyText(FunSDK.TS("TR_Please_Buy_Cloud_Server")); //购买文案
        } else {
            emptyView.setEmptyText(FunSDK.TS("TR_No_Alarm_msg")); // 暂无告警
        }
    }

    /**
     * 隐藏空页面
     */
    public final void hideEmpty() {
        emptyView.setVisibility(View.GONE);
        // Resets the empty view's state to 0 along with hiding it.
        emptyView.setState(0);
        recyclerView.setVisibility(View.VISIBLE); //展示数据
    }

    public void showCannotSearch() {
        // Clears the pending video share and closes the dialog opened by shareSingle, so a later
        // download event does not share anything.
        pendingDownloadShare = false;
        setControlsVisible(false);
        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void hideLoading() {

    }


    /**
     * 上传到云并分享
     */
    public final void shareSelected() {

        // Uploading needs at least one selected item; the presenter gets the position-to-item map.
        if (!hasSelected()) {
            Toast.makeText(this, FunSDK.TS("AT_LEAST_ONE"), Toast.LENGTH_LONG).show();
            return;
        }

        HashMap<Integer, AlarmPicVideoInfo> selectedmap = new HashMap<>();
        selectedmap = selectedMap();
        presenter.uploadSelected(this, selectedmap);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // FunSDK results are not handled here and always return 0.
        return 0;
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus when the screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setPageState(boolean b, int downloadState) {
    }

    @Override
    public void onDismiss() {

    }


    @Override
    public void onDataLoaded() {
        // When more results are available the view shows plain content; otherwise it is shown as
        // finished.
        if (hasMore) {
            // For example, after a reload where getHasMore returned false, the footer is set to
            // the end state and auto load-more stops asking.
            adapter.getLoadMoreModule().loadMoreComplete();
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }


    /**
     * Runs on the main thread, so it can update views and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusDownloadInfo(DownloadEvent event) {

        AlarmInfo alarmInfo = null;
        // Only the first selected item is tracked; without a selection the event is ignored.
        if (selectedInfos() != null && !selectedInfos().isEmpty()) {
            alarmInfo = selectedInfos().get(0).getAlarmInfo();
        }
        if (alarmInfo != null) {
            // Builds the expected recording path from the device's record directory and a name
            // derived from the alarm; only an event with this exact path updates the item's
            // progress.
            String recFile = MyApplication.createRecordDir(presenter.getDevId()) + File.separator + FileNameUtils.buildAlarmFileName(presenter.getDevId(), alarmInfo, true);
            if (StringUtils.contrast(event.getPath(), recFile)) { //判断是否要下载的
                alarmInfo.setDownloadState(event.getState());  //设置下载状态
                alarmInfo.setDownloadProgress(event.getProgress()); //设置下载进度
                // State 3 means the download has finished: the completion time is stored and the
                // whole list is redrawn.
                if (event.getState() == 3) { //下载完成
                    alarmInfo.setDownloadCompleteTime(System.currentTimeMillis());
                    adapter.notifyDataSetChanged();
                }
            }
            // Runs for every event while something is selected, even when the path does not match;
            // case 3 in handleDownloadState checks the path against the presenter's video path
            // itself.
            handleDownloadState(event.getPath(), event.getState());
        }
    }

    public void handleDownloadState(String path, int downloadState) {
        switch (downloadState) {
            case 2:
                if (StringUtils.contrast(path, presenter.getVideoPath())) { // 开始下载

                }
                break;
            // On completion of the expected video the loading dialog is closed, and if a video
            // share is pending the presenter's picture path is shared.
            case 3: //下载完成

                // Completion of any other file is ignored, so the dialog stays open until the
                // searched video is done.
                if (!StringUtils.contrast(path, presenter.getVideoPath())) {
                    break;
                }
                // 下载回调关闭等待框
                setControlsVisible(false);
                // A pending video share from shareSingle is completed here with the presenter's
                // picture path, and the flag is cleared so it runs only once.
                if (pendingDownloadShare) {
                    pendingDownloadShare = false;
                    String picPath = presenter.getPicPath();
                    if (picPath != null) {
                        NoticeDialog.getInstance(AlarmMsgEditActivity.this).showPath(picPath);
                    }
                }
                break;
            case 7:
                // State 7 is a download failure: the dialog is closed and a toast shown without
                // checking the path.
                setControlsVisible(false);
                Toast.makeText(this, FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
