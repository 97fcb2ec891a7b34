/*
 * A sliding bottom panel for one device channel that turns motion-detect tracking on or off, sets
 * its sensitivity and return time, sets a watch point, and toggles a follow mode. It is the view
 * for a DetectTrackContract presenter built in onCreate. User choices go out through presenter
 * setters, and results come back through onDetectTrackResult, onTourResult, onWatchPointResult and
 * showError. Device id, channel and ability manager arrive through setters, which also forward
 * them to the presenter once it exists. Each unhide resets the slide position, re-registers with
 * EventCenter and requests the tracking config again; a downward drag or the cancel button hides
 * the panel and collapses both dropdowns.
 */
package com.sydevia.devset.tour.view;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import contract.DetectTrackContract;
import contract.TrackView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.activity.wbs.view.WbsMonitorBottomFragment;
import com.sydevia.dialog.CommonDialogs;

import detect.track.DetectTrackPresenter;

import common.PreferenceStore;

import loading.LoadingDialog;

import devicecontrol.AbilityManager;

import app.ui.spinner.ExtraSpinnerAdapter;

import app.player2.ActiveStateListener;
import app.player2.VideoPlaybackView;

import events.EventCenter;

/**
 * Gets follow-mode state changes from EventCenter through onEventChanged, and handles the watch
 * point button through onClick.
 */
public class TourFragment extends BaseFragment implements TrackView, View.OnClickListener, View.OnLongClickListener, EventCenter.DetectEventListener {
    public boolean needRefresh;
    public DetectTrackContract presenter;
    public LinearLayout tourLayout;
    public LinearLayout watchPointLayout;
    public ListSelectItem detectTrackSwitch;
    public ListSelectItem detectTrackItem;
    public BtnColorBK watchPointButton;
    public ListSelectItem sensitivityItem;
    public ListSelectItem watchTimeItem;
    public ScrollView scrollLayout;
    public String devId;
    public int channel;
    public AbilityManager abilityManager;
    public ExtraSpinner<Integer> sensitivitySpinner;
    public ExtraSpinner<Integer> watchTimeSpinner;
    /**
     * Starts as an empty bean, so refreshTour always has one; onTourResult replaces it only with a
     * non-null result, and onTourCleared resets it to a new empty bean.
     */
    public PTZTourBean tourBean = new PTZTourBean();
    public boolean tourRunning = false;
    public boolean tourLocked = false;
    public static final int[] TOUR_VALUES = new int[]{252, 253, 254};
    public VideoPlaybackView playbackView;
    public ActiveStateListener activeStateListener;
    /**
     * These three flags keep visibility requests made before the views exist, so initState can
     * apply them once the layout is inflated.
     */
    public boolean tourVisible;
    public boolean watchPointVisible;
    public boolean hideWatchPointButton;
    public RelativeLayout bottomBgLayout;
    public LinearLayout rootLayout;
    /**
     * The y position of the last ACTION_DOWN on rootLayout; the drag offset below is measured from
     * it.
     */
    public float touchStartY;
    public LinearLayout viewLayout;
    public RelativeLayout layoutRoot;
    /**
     * Drag distance in pixels, positive when the finger moved down; animateOut starts from it and
     * resetTranslation sets it back to 0.
     */
    public float translationOffset = 0f;
    /**
     * Parent panels, if set, that receive the tracking switch value when the cancel button closes
     * this panel.
     */
    public MonitorBottomFragment monitorBottomFragment;
    public WbsMonitorBottomFragment wbsMonitorFragment;
    public View contentView;

    public static TourFragment newInstance() {
        return new TourFragment();
    }

    /**
     * 获取移动侦测跟踪开关值
     */
    public Integer getDetectTrackSwitchValue() {
        // Null until findViews has run; onClick treats null as having no value to pass on.
        if (detectTrackSwitch == null) {
            return null;
        }
        return detectTrackSwitch.getRightValue();
    }

    /**
     * Hides at once with no custom animation, because animateOut has already moved the panel off
     * screen. It tells the listener the panel is inactive and collapses both dropdowns, so they
     * are not open the next time the panel is shown.
     */
    public final void hideFragment() {
        getFragmentManager().beginTransaction().hide(TourFragment.this).commit();
        if (activeStateListener != null) {
            activeStateListener.onActiveChanged(false);
        }
        // 隐藏的时候收起多重下拉列表
        sensitivityItem.collapseExtraSpinner(true, viewLayout);
        watchTimeItem.collapseExtraSpinner(true, viewLayout);
    }

    /**
     * Animates layoutRoot from the current drag offset down to the fragment root's height over 200
     * ms, and hides the fragment only in onAnimationEnd, so the panel stays visible until the
     * slide finishes.
     */
    public final void animateOut() {
        // 移动面板动画出屏幕后隐藏
        layoutRoot.animate().translationYBy(translationOffset).translationY(rootView.getHeight()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                hideFragment();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        }).setDuration(200).start();
    }

    /**
     * The flag is kept for initState; the view is updated at once only if findViews has already
     * run.
     */
    public void setWatchPointHidden(boolean hidden) {
        hideWatchPointButton = hidden;
        if (watchPointButton != null) {
            watchPointButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Needs findViews to have run and the presenter to exist; it runs from createContentView and
     * again on every unhide.
     */
    public final void initState() {
        presenter.prepare();
        // 游览选项可见
        tourLayout.setVisibility(tourVisible ? View.VISIBLE : View.GONE);
        watchPointLayout.setVisibility(watchPointVisible ? View.VISIBLE : View.GONE);
        watchPointButton.setVisibility(hideWatchPointButton ? View.GONE : View.VISIBLE);

        // 跟踪注册事件
        EventCenter.getInstance().register(this);

        // VR跟踪
        if (isVrFollowSupported()) {
            // The follow state is delivered later through onEventChanged, which sets the follow
            // item's icon.
            EventCenter.getInstance().requestState();
        }
    }

    /**
     * The three level names map by index to the values 0, 1 and 2; choosing Middle, for example,
     * sends 1 to the presenter and shows Middle on the item.
     */
    public final void initSensitivitySpinner() {
        sensitivitySpinner = sensitivityItem.getExtraSpinner();
        String[] names = new String[]{FunSDK.TS("Intelligent_level_Low"), FunSDK.TS("Intelligent_level_Middle"), FunSDK.TS("Intelligent_level_Height")};
        Integer[] values = new Integer[]{0, 1, 2};
        sensitivitySpinner.setData(names, values);
        sensitivitySpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String name, Integer value) {
                presenter.setSensitivity(value);
                sensitivityItem.setRightText(name);
                sensitivityItem.collapseExtraSpinner(true, viewLayout);
            }
        });
        sensitivityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sensitivityItem.toggleExtraSpinner(viewLayout);
            }
        });
    }

    public final void initListeners() {
        watchPointButton.setOnClickListener(this);
        // The right value is read after the tap, so 1 means the user is turning tracking on.
        detectTrackSwitch.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem listSelectItem, View view) {
                if (detectTrackSwitch.getRightValue() == 1) {
                    // If tracking needs human detection and this device lacks it, the switch goes
                    // back to off and the user is asked to confirm first. Confirming sets it on,
                    // sends the value and requests the config again so the panel shows what the
                    // device holds; dismissing leaves it off.
                    if (presenter.needHumanDetection() && !isHumanDetectionSupported()) {
                        detectTrackSwitch.setRightImage(0);
                        CommonDialogs.showConfirmDismissDialog(getContext(),
                                FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Track_Tip"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        detectTrackSwitch.setRightImage(1);
                                        presenter.setDetectTrackEnable(detectTrackSwitch.getRightValue());
                                        presenter.requestDetectTrackConfig();
                                    }
                                }, null);
                    } else {
                        presenter.setDetectTrackEnable(1);
                    }
                } else {
                    // 设置移动侦测跟踪开关
                    presenter.setDetectTrackEnable(0);
                }
            }
        });
        // VR跟踪
        detectTrackItem.setOnRightClick((listSelectItem, view) -> {
            // 开启或关闭vr跟踪
            if (detectTrackItem.getRightValue() == 0) {
                EventCenter.getInstance().requestState();
            } else {
                if (playbackView != null) {
                    playbackView.pausePlayback();
                }
            }
        });

        // 下拉关闭面板
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float currentTouchY = event.getY();
                    translationOffset = currentTouchY - touchStartY;
                    TranslateAnimation animation;
                    if (translationOffset > 0) {
                        animation = new TranslateAnimation(0, 0, translationOffset, translationOffset);
                    } else {
                        animation = new TranslateAnimation(0, 0, 0, 0);
                    }
                    animation.setFillAfter(true);
                    layoutRoot.startAnimation(animation);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (translationOffset > 0) {
                        animateOut();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Every field used by initListeners and initState is filled here, so it must run first. The
     * follow item's visibility is decided only here, from isVrFollowSupported at inflate time.
     */
    public final void findViews() {
        tourLayout = contentView.findViewById(R.id.ll_tour);
        viewLayout = contentView.findViewById(R.id.ll_view);
        watchPointLayout = contentView.findViewById(R.id.ll_watch_point);
        detectTrackSwitch = contentView.findViewById(R.id.lsi_detect_track_switch);
        watchPointButton = contentView.findViewById(R.id.btn_watch_point);
        sensitivityItem = contentView.findViewById(R.id.lis_sensitivity);
        watchTimeItem = contentView.findViewById(R.id.lis_watch_time);
        detectTrackItem = contentView.findViewById(R.id.lis_detect_track);
        scrollLayout = contentView.findViewById(com.beizi.fusion.R.id.scroll_layout);
        detectTrackItem.setVisibility(isVrFollowSupported() ? View.VISIBLE : View.GONE);
        bottomBgLayout = contentView.findViewById(R.id.ll_bottom_bg);
        rootLayout = contentView.findViewById(R.id.ll_rootView);
        layoutRoot = contentView.findViewById(R.id.layoutRoot);
    }

    /**
     * Names and values are parallel arrays matched by index, and values are in seconds: "1 minute"
     * maps to 60 and "30 minute" to 1800.
     */
    public final void initWatchTimeSpinner() {
        watchTimeSpinner = watchTimeItem.getExtraSpinner();
        String[] names = new String[]{
                "3" + FunSDK.TS("s"),
                "5" + FunSDK.TS("s"),
                "10" + FunSDK.TS("s"),
                "15" + FunSDK.TS("s"),
                "30" + FunSDK.TS("s"),
                "1" + FunSDK.TS("minute"),
                "3" + FunSDK.TS("minute"),
                "5" + FunSDK.TS("minute"),
                "10" + FunSDK.TS("minute"),
                "15" + FunSDK.TS("minute"),
                "30" + FunSDK.TS("minute")
        };
        Integer[] values = new Integer[]{3, 5, 10, 15, 30, 60, 180, 300, 600, 900, 1800};

        watchTimeSpinner.setData(names, values);
        watchTimeSpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String name, Integer value) {
                presenter.setReturnTime(value);
                watchTimeItem.setRightText(name);
                watchTimeItem.collapseExtraSpinner(true, viewLayout);
            }
        });
        watchTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchTimeItem.toggleExtraSpinner(viewLayout);
            }
        });
    }

    /**
     * 人体侦测跟踪检测
     */
    public boolean isHumanDetectionSupported() {
        // True if the AbilityManager singleton, not the injected field, reports human detection
        // for this channel and the user may modify config, or if the SDK alone reports the ability
        // for the device above 0.
        AbilityManager abilityManager = AbilityManager.getInstance();
        return (abilityManager != null && abilityManager.isSupport(devId, channel, "AlarmFunction/MotionHumanDection") && DataCenter.getInstance().hasModifyConfigPermission(devId)) || FunSDK.GetDevAbility(devId, "AlarmFunction/MotionHumanDection") > 0;
    }

    /**
     * 跟踪配置检测
     */
    public boolean isVrFollowSupported() {
        // The flag is stored per device under the key prefix plus devId, defaults to false, and
        // also needs modify-config permission.
        return PreferenceStore.getInstance(getContext()).getBoolean("is_support_vr_follow" + devId, false) && DataCenter.getInstance().hasModifyConfigPermission(devId);
    }

    public void setActiveStateListener(ActiveStateListener activeStateListener) {
        this.activeStateListener = activeStateListener;
    }

    @Override
    public void showError(Message msg, MsgContent msgContent, String errorStr) {
        // Errors only dismiss the loading dialog; no message is shown here.
        hideWaitDialog();
    }

    public void setAbilityManager(AbilityManager abilityManager) {
        // onCreate also passes the stored field to the presenter, so this works whether it is
        // called before or after the presenter is created; setDevice follows the same pattern.
        if (presenter != null) {
            presenter.setAbilityManager(abilityManager);
        }
        this.abilityManager = abilityManager;
    }

    public void setDevice(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
        if (presenter != null) {
            presenter.setDevice(devId, channel);
        }
    }

    @Override
    public void hideWaitDialog() {
        // Dismisses the shared loading dialog for the host activity; showWaitDialog below sets its
        // message and shows it on that same dialog.
        LoadingDialog.getInstance(activity).dismiss();
    }

    @Override
    public void showWaitDialog(boolean isShow, String msg) {
        LoadingDialog.getInstance(activity).setMessage(msg);
        LoadingDialog.getInstance(activity).show(isShow);
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is added and not destroyed or detached.
        return isAdded() && !isDestroyedOrDetached();
    }

    @Override
    public void onDetectTrackResult(DetectTrackBean bean) {
        // The switch icon, both spinner values, then both labels from the chosen names. If the
        // spinners are not yet initialised, the exception is caught and logged, and the steps
        // after the failure are skipped.
        try {
            if (bean != null) {
                detectTrackSwitch.setRightImage(bean.getEnable());
                watchTimeSpinner.setValue(bean.getReturnTime());
                sensitivitySpinner.setValue(bean.getSensitivity());

                sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
                watchTimeItem.setRightText(watchTimeSpinner.getSelectedName());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setPlaybackView(VideoPlaybackView view) {
        this.playbackView = view;
    }

    public void setDetectTrackRightImage(int drawableRightId) {
        // Needs findViews to have run, because detectTrackItem is used without a null check.
        detectTrackItem.setRightImage(drawableRightId);
    }

    /**
     * Like setWatchPointVisible below, the flag is always stored, and the view changes at once
     * only if it has been found.
     */
    public void setTourVisible(boolean showTour) {
        this.tourVisible = showTour;
        if (tourLayout != null) {
            tourLayout.setVisibility(showTour ? View.VISIBLE : View.GONE);
        }
    }

    public void setWatchPointVisible(boolean showWatchPoint) {
        this.watchPointVisible = showWatchPoint;
        if (watchPointLayout != null) {
            watchPointLayout.setVisibility(showWatchPoint ? View.VISIBLE : View.GONE);
        }
    }

    public void markNeedRefresh() {
        this.needRefresh = true;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /** Readies a new panel before it is first shown: it starts out needing a refresh. */
    public void prepare() {
        markNeedRefresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Shows a wait dialog while the presenter sets the watch point; success is shown by
            // onWatchPointResult, and showError dismisses the dialog on failure.
            case R.id.btn_watch_point:
                showWaitDialog(true, FunSDK.TS("Waiting2"));
                presenter.setWatchPoint();
                break;
            case R.id.btn_cancel:
                // The switch value goes to whichever parent panels are set, so they stay in step
                // before this panel hides with the quick bottom slide animations.
                if (getDetectTrackSwitchValue() != null) {
                    if (monitorBottomFragment != null) {
                        monitorBottomFragment.updateDetectTrackSwitch(getDetectTrackSwitchValue());
                    }
                    if (wbsMonitorFragment != null) {
                        wbsMonitorFragment.updateDetectTrackSwitch(getDetectTrackSwitchValue());
                    }
                }
                // 点击返回按钮则隐藏当前界面
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.quick_bottom_in, R.anim.quick_bottom_out);
                transaction.hide(TourFragment.this).commit();
                // 隐藏的时候收起多重下拉列表
                sensitivityItem.collapseExtraSpinner(true, viewLayout);
                watchTimeItem.collapseExtraSpinner(true, viewLayout);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with whatever devId, channel and ability manager were set before creation; later
        // setters forward new values to it.
        presenter = new DetectTrackPresenter(getActivity(), this, devId);
        presenter.setDevice(devId, channel);
        presenter.setAbilityManager(abilityManager);
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog, releases the presenter, then unregisters from EventCenter before
        // the superclass runs its own teardown.
        LoadingDialog.getInstance(activity).dismiss();
        presenter.release();
        EventCenter.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // Runs only when shown and after onCreate. resetTranslation is needed because animateOut
        // left layoutRoot off screen. Devices without tracking support get no tracking requests
        // and have the watch point row hidden.
        if (!isHidden && presenter != null) {
            resetTranslation(layoutRoot);
            initState();
            if (presenter.isSupportDetectTrack()) {
                initSensitivitySpinner();
                initWatchTimeSpinner();

                // 获取设备支持跟踪配置
                presenter.requestTrackAbility();

                // 获取侦测跟踪开关值
                presenter.requestDetectTrackConfig();
            } else {
                watchPointLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.btn_watch_point:
            default:
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, the spinners are set up and both requests are sent again, the same as when
        // the panel is unhidden.
        if (presenter.isSupportDetectTrack()) {
            initSensitivitySpinner();
            initWatchTimeSpinner();
            // 获取设备支持跟踪配置
            presenter.requestTrackAbility();
            // 获取侦测跟踪开关值
            presenter.requestDetectTrackConfig();
        } else {
            watchPointLayout.setVisibility(View.GONE);
        }
    }

    public void setTourLocked(boolean lock) {
    }

    /**
     * Clears the fillAfter drag animation and moves the view back to 0 over 200 ms.
     * setListener(null) is needed because a ViewPropertyAnimator keeps its listener, so the
     * hideFragment listener from animateOut would otherwise hide the panel again when this
     * animation ends.
     */
    public void resetTranslation(View view) {
        translationOffset = 0f;
        view.clearAnimation();
        view.animate().translationY(0).setListener(null).setDuration(200).start();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are found first, because the listener setup and initState both use the fields that
        // findViews fills.
        contentView = inflater.inflate(R.layout.fragment_tour, container, false);
        findViews();
        initListeners();
        initState();
        refreshTour();
        setStatusBarEnabled(false);
        return contentView;
    }

    @Override
    public void onTourResult(@Nullable PTZTourBean tourBean) {
        // A null result keeps the previous bean, but the tour view is still refreshed.
        if (tourBean != null) {
            this.tourBean = tourBean;
        }
        refreshTour();
    }

    @Override
    public void onTourCleared() {
        this.tourBean = new PTZTourBean();
        refreshTour();
    }

    @Override
    public void onWatchPointResult(boolean isSuccess) {
        // The toast appears only on success and only while the panel is visible.
        if (isSuccess && !isHidden()) {
            Toast.makeText(getContext(), FunSDK.TS("TR_Set_Watch_S"), Toast.LENGTH_LONG).show();
        }
    }

    public final void refreshTour() {

    }

    @Override
    public void onEventChanged(EventCenter.EventInfo eventInfo) {
        // The event info is ignored; the icon comes from EventCenter's current follow state, 1
        // when following and 0 otherwise.
        detectTrackItem.setRightImage(EventCenter.getInstance().isFollowing() ? 1 : 0);
    }
}
