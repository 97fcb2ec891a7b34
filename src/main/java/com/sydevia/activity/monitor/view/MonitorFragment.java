/*
 * Runs the control panel shown over a live device view: a grid of function buttons, a PTZ
 * direction pad with press-and-hold buttons, flip and mirror switches, and child fragments for
 * presets and tours. createContentView takes the host activity as a VideoPlaybackView, builds the
 * presenter and the PTZ command listener, finds the views, binds listeners and calls refreshPtz,
 * which queries device abilities and ends by rebuilding the button list. Grid taps go through
 * dispatchFunction to handlers that flip an item's checked state and call the host, the presenter
 * or a preference. Flip and mirror state lives in ptzCmd, which the PtzCommandManager callback
 * fills and the switch clicks send back. Showing and hiding the panel or a child fragment is
 * reported to visibilityListener, and translationY and lastClick are shared by the drag-to-close
 * gesture and the show and hide methods.
 */
package com.sydevia.activity.monitor.view;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.UartPTZControlCmd;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.PtzView;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.devset.preset.view.PresetFragment;
import com.sydevia.devset.tour.view.TourFragment;

import app.brivezo.AnimatorHolder;
import app.brivezo.PtzCommandManager;
import app.event.EventLogBuilder;
import app.event.EventType;
import app.player2.ActiveStateListener;
import app.player2.DetectTrackView;
import app.player2.DeviceEventCallback;
import app.player2.VideoPlaybackView;
import app.preview.PreviewPresenter;
import events.EventCenter;
import devicecontrol.DeviceInfoCache;
import loading.LoadingDialog;
import preset.PresetListener;
import ui.adapter.ButtonGridAdapter;
import common.AppUtils;
import common.ClickGuard;
import common.PreferenceStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the presenter's view and as the listener for the PTZ pad, button checks, pager,
 * animator and detect events, though several of these callbacks are left empty. Most handlers call
 * host without a null check, so they need createContentView to have found an activity that
 * implements VideoPlaybackView.
 */
public class MonitorFragment extends BaseFragment implements DetectTrackView, View.OnClickListener, ButtonCheck.OnButtonCheckListener,
        DeviceEventCallback, PtzView.OnPtzViewListener, ViewPager.OnPageChangeListener, AnimatorHolder.Listener, EventCenter.DetectEventListener {

    /**
     * Set only in createContentView, and only when the activity implements VideoPlaybackView; it
     * stays null otherwise.
     */
    public VideoPlaybackView host;
    public RelativeLayout bottomBackground;
    public RecyclerView functionRecycler;
    public LinearLayout functionContainer;
    public View ptzPanel;
    public View ptzReverseLayout;
    public ImageView zoomOutButton;
    public ImageView zoomInButton;
    public ImageView focusOutButton;
    public ImageView focusInButton;
    public ListSelectItem flipSwitch;
    public ListSelectItem mirrorSwitch;
    public PtzView ptzView;
    /**
     * Told true when the panel or a child fragment is shown and false when one is hidden;
     * tourFragment and presetFragment get the same listener when they are created.
     */
    public ActiveStateListener visibilityListener;

    /**
     * Built on the first setFunctionList call; until then updateItemState and updateSourceItems
     * return without doing anything.
     */
    public ButtonGridAdapter functionAdapter;
    public PreviewPresenter presenter;
    public TourFragment tourFragment;
    public PresetFragment presetFragment;
    public PresetListener presetListener;

    public String channelName;
    public String deviceId;

    public boolean showItem0;
    /**
     * These flags are read only by rebuildFunctionList. Their setters rebuild only when the value
     * really changes, refreshPtz clears showItem10 and showItem11, and setRecording sets them
     * back.
     */
    public boolean showSourceItems;
    public boolean showItem3;
    public boolean showItem10;
    public boolean showItem11;
    public boolean showItem15;
    /**
     * A flag plus a timestamp in milliseconds; isRecentlyClicked blocks showing and hiding while
     * the flag is true and less than a second has passed. The end of the hide animation resets it
     * to (false, 0).
     */
    public Pair<Boolean, Long> lastClick = new Pair<>(false, System.currentTimeMillis());

    /**
     * Looks the item up by its action id, so an id that is not in the current list changes
     * nothing. A hit refreshes the whole grid, not one cell.
     */
    public void updateItemState(int action, boolean state) {
        if (this.functionAdapter == null) {
            return;
        }

        ButtonGridAdapter.ItemData2 item = this.functionAdapter.findItem(action);
        if (item != null) {
            item.checked = state;
            this.functionAdapter.notifyDataSetChanged();
        }
    }

    public void setVisibilityListener(ActiveStateListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * Maps the type ids carried by ButtonGridAdapter items to their handlers; any id without a
     * case, such as 14 or 17, is ignored. The case order is not the id order.
     */
    public final void dispatchFunction(int type) {
        switch (type) {
            case 0:
                handleAudio();
                break;
            case 1:
                handleLightMode();
                break;

            case 3:
                handleCallDeviceMessage();
                break;

            case 2:
                showPanel(true);
                break;
            case 5:
                handleSingleScreenPip();
                break;
            case 4:
                handleTrackingPoint();
                break;
            case 6:
                showPresetFragment(false);
                break;
            case 7:
                showPresetFragment(true);
                break;
            case 8:
                showPtzPanel(true);
                // Clearing ptzCmd first lets the query's answer in onCommandResult replace it
                // outright; the same callback dismisses the loading dialog shown here.
                if (ptzManager != null) {
                    LoadingDialog.getInstance(getContext()).show();
                    ptzCmd = null;
                    ptzManager.setRetryPending(true);
                    ptzManager.queryCmd(presenter.getDeviceId(), 0, false, true);
                }

                break;
            case 9:
                handleVirtualReality();
                break;
            case 10:
                handleSleepMode();

                break;
            case 11:
                handleTimerSleepMode();
                break;
            case 12:
                handleMainSource();

                break;
            case 13:
                handleSubSource();
                break;
            case 15:
                handleRecord();

                break;
            case 16:
                clearRectControl();

                break;
            case 18:
                openPlaybackList();
                break;
        }
    }

    /**
     * Flips item 0 and passes the new state to the host; nothing happens when rebuildFunctionList
     * left item 0 out.
     */
    private void handleAudio() {
        ButtonGridAdapter.ItemData2 item = functionAdapter.findItem(0);
        if (item != null) {
            item.checked = !item.checked;
            functionAdapter.notifyDataSetChanged();
            host.setAudioEnabled(item.checked);
        }
    }

    /**
     * The id is stored even without a presenter, and setupPtz later passes it on. If the fragment
     * is not attached, the method stops right after the presenter gets the id. Otherwise it closes
     * any open panel and child fragment of the previous device before refreshPtz reloads the
     * abilities and the button list.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        if (presenter != null) {
            presenter.setDeviceId(deviceId);
            if (!isAdded()) {
                return;
            }
            if (ptzPanel.getVisibility() == View.VISIBLE) {
                showPanel(false);
            }
            if (ptzReverseLayout.getVisibility() == View.VISIBLE) {
                showPtzPanel(false);
            }
            hideTourFragment();
            refreshPtz();
        }
    }

    /**
     * The order of the adds sets the grid order, and item 18 is always appended last. Checked
     * states are read once, at build time, from the host, the presenter or preferences. For
     * example, with every flag false and no presenter capability, the grid holds only item 18.
     */
    public final void rebuildFunctionList() {
        if (this.presenter == null) {
            return;
        }

        List<ButtonGridAdapter.ItemData2> items = new ArrayList<>();

        if (this.showItem0) {
            items.add(new ButtonGridAdapter.ItemData2(0));
        }

        if (this.showSourceItems) {
            // Items 12 and 13 start with opposite states taken from host.isPlaying, so exactly one
            // of them starts selected; updateSourceItems keeps it that way after taps.
            items.add(new ButtonGridAdapter.ItemData2(12, host.isPlaying()));
            items.add(new ButtonGridAdapter.ItemData2(13, !host.isPlaying()));
        }

        if (this.presenter.isRecording()) {
            items.add(new ButtonGridAdapter.ItemData2(1));
        }

        // canUseTurnStep adds two buttons, item 2 here and item 8 further down, which open the
        // direction pad and the reverse layout.
        if (this.presenter.canUseTurnStep()) {
            items.add(new ButtonGridAdapter.ItemData2(2));
        }

        if (this.showItem3) {
            items.add(new ButtonGridAdapter.ItemData2(3));
        }

        // isSinglePip also adds two buttons: item 16, checked from host.hasAudio, and item 5
        // below.
        if (this.presenter.isSinglePip()) {
            boolean audioEnabled = host.hasAudio();
            items.add(new ButtonGridAdapter.ItemData2(16, audioEnabled));
        }

        if (this.showItem15) {
            boolean recording = host.isRecording();
            items.add(new ButtonGridAdapter.ItemData2(15, recording));
        }

        if (this.presenter.supportsDetectTrackWatchPoint()) {
            items.add(new ButtonGridAdapter.ItemData2(4));
        }

        if (this.presenter.isSinglePip()) {
            // The key has the device id appended, so each device keeps its own setting;
            // handleSingleScreenPip writes under the same key.
            boolean singlePipFollow = PreferenceStore.getInstance(this.activity).getBoolean("is_single_pip_follow" + this.presenter.getDeviceId(), false);
            items.add(new ButtonGridAdapter.ItemData2(5, singlePipFollow));
        }

        if (this.presenter.supportsPtzPreset()) {
            items.add(new ButtonGridAdapter.ItemData2(6));
        }

        if (this.presenter.supportsPtzTour()) {
            items.add(new ButtonGridAdapter.ItemData2(7));
        }

        if (this.presenter.canUseTurnStep()) {
            items.add(new ButtonGridAdapter.ItemData2(8));
        }

        if (this.presenter.canShowVrFollow()) {
            // Item 9 starts checked when EventCenter is already running; onStateChanged keeps it
            // in sync after that.
            boolean vrFollow = EventCenter.getInstance().isRunning();
            items.add(new ButtonGridAdapter.ItemData2(9, vrFollow));
        }

        if (this.showItem10) {
            items.add(new ButtonGridAdapter.ItemData2(10));
        }

        if (this.showItem11) {
            items.add(new ButtonGridAdapter.ItemData2(11));
        }

        items.add(new ButtonGridAdapter.ItemData2(18));

        setFunctionList(items);
    }

    /**
     * Calls the presenter only when the state really changes. As setZoomMode, it returns without
     * work when there is no presenter yet (the pager had not made this page when live view's first
     * frames came).
     */
    public void setFocusMode(boolean state) {
        if (this.presenter == null || state == this.presenter.isPlaying()) {
            return;
        }

        this.presenter.setPlaying(state);
    }

    /**
     * Unlike setFocusMode, this also runs refreshPtz, because rebuildFunctionList adds item 1 only
     * when the presenter reports recording.
     */
    public void setZoomMode(boolean state) {
        if (this.presenter == null || state == this.presenter.isRecording()) {
            return;
        }

        this.presenter.setRecording(state);
        refreshPtz();
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * ClickGuard drops a repeated tap so only one media screen opens; the screen gets the current
     * time as searchTime and the DataCenter's current channel.
     */
    private void openPlaybackList() {
        if (ClickGuard.getInstance().isFastClick(this)) {
            return;
        }

        Intent intent = new Intent(getActivity(), DeviceMediaActivity.class);
        intent.putExtra("searchTime", Calendar.getInstance().getTimeInMillis());
        intent.putExtra("chnId", DataCenter.getInstance().getCurrentChannel());
        startActivity(intent);
    }

    /**
     * Works only while the host reports full screen and shows a toast otherwise.
     */
    private void handleVirtualReality() {
        if (host.isFullScreen()) {
            ButtonGridAdapter.ItemData2 item = functionAdapter.findItem(9);
            if (item != null) {
                // This is an assignment, not a comparison: it flips the item and branches on the
                // new value, so checked pauses host playback and unchecked stops EventCenter.
                if (item.checked = !item.checked) {
                    host.pausePlayback();
                } else {
                    EventCenter.getInstance().stop();
                }
                functionAdapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the tour fragment with the tour part shown, the watch-point part hidden and a refresh
     * forced, and only while the host reports full screen.
     */
    private void handleTrackingPoint() {
        if (host.isFullScreen()) {
            showTourFragment(false, true);
        } else {
            Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Items 10 and 11 both drive presenter.setMaskVideoEnabled, each with its own checked state.
     */
    private void handleTimerSleepMode() {
        ButtonGridAdapter.ItemData2 item = functionAdapter.findItem(11);
        if (item != null) {
            item.checked = !item.checked;
            functionAdapter.notifyDataSetChanged();
            presenter.setMaskVideoEnabled(item.checked);
        }
    }

    private void handleSleepMode() {
        ButtonGridAdapter.ItemData2 item = functionAdapter.findItem(10);
        if (item != null) {
            item.checked = !item.checked;
            functionAdapter.notifyDataSetChanged();
            presenter.setMaskVideoEnabled(item.checked);
        }
    }

    /**
     * Item 16 just calls host.release.
     */
    protected void clearRectControl() {
        host.release();
    }

    /**
     * Reads item 15's checked state without changing it. Checked calls showLoading and unchecked
     * calls updateTime; the state comes from host.isRecording at the last rebuild.
     */
    protected void handleRecord() {
        ButtonGridAdapter.ItemData2 item = functionAdapter.findItem(15);
        if (item != null) {
            if (item.checked) {
                host.showLoading();
            } else {
                host.updateTime();
            }
        }
    }

    /**
     * Like handleRecord, this branches on item 3's current state without flipping it.
     */
    private void handleCallDeviceMessage() {
        ButtonGridAdapter.ItemData2 item = functionAdapter.findItem(3);
        if (item != null) {
            if (item.checked) {
                host.setVolume(-1);
            } else {
                host.hideControls();
            }
        }
    }

    /**
     * Returns at once when item 12 is missing or already selected, so a second tap does not send
     * the channel again. The items are updated before host.setChannel.
     */
    protected void handleMainSource() {
        ButtonGridAdapter.ItemData2 item = functionAdapter.findItem(12);
        if (item == null || item.checked) {
            return;
        }
        updateSourceItems(12);
        host.setChannel(1);
    }

    /**
     * Mirrors handleMainSource for item 13, passing channel 4 instead of 1.
     */
    protected void handleSubSource() {
        ButtonGridAdapter.ItemData2 item = functionAdapter.findItem(13);
        if (item == null || item.checked) {
            return;
        }
        updateSourceItems(13);
        host.setChannel(4);
    }

    /**
     * Saves the flipped state under the per-device key that rebuildFunctionList reads, so it is
     * still there after a rebuild or restart.
     */
    protected void handleSingleScreenPip() {
        ButtonGridAdapter.ItemData2 item = functionAdapter.findItem(5);
        if (item != null) {
            item.checked = !item.checked;
            PreferenceStore.getInstance(activity).putBoolean("is_single_pip_follow" + presenter.getDeviceId(), item.checked);
            functionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Logs the tap, marked as coming from the bottom panel, before telling the host to play.
     */
    protected void handleLightMode() {
        new EventLogBuilder(EventType.CLICK_MONITOR_LIGHT).addParam("bottom", Boolean.TRUE).send();
        host.setPlaying(true);
    }

    /**
     * Kept so updateLayoutHeight can remove the old listener before adding a new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutHeightListener;

    /**
     * Replaces the global-layout listener on every call, so a single listener keeps resizing the
     * container to the root height on every layout pass.
     */
    public void updateLayoutHeight() {
        if (layoutHeightListener != null) {
            this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutHeightListener);
        }
        layoutHeightListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Skips the pass while the root is not yet measured, so the container is never set
                // to height 0.
                if (MonitorFragment.this.rootView.getMeasuredHeight() > 0) {
                    ViewGroup.LayoutParams layoutParams = functionContainer.getLayoutParams();
                    layoutParams.height = rootView.getMeasuredHeight();
                    functionContainer.setLayoutParams(layoutParams);
                }

            }
        };
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutHeightListener);
    }

    /**
     * Child fragments are always closed first, whether showing or hiding. Showing puts the
     * direction pad in view and hides the reverse layout.
     */
    public void showPanel(boolean isShown) {
        if (functionContainer == null) {
            return;
        }

        hideTourFragment();

        if (isShown) {
            // While lastClick is fresh, a request to show is ignored.
            if (isRecentlyClicked()) {
                return;
            }

            functionContainer.setVisibility(View.VISIBLE);
            ptzPanel.setVisibility(View.VISIBLE);
            ptzReverseLayout.setVisibility(View.GONE);
            // Clears any offset left by a drag or a running hide animation before the panel is
            // reported active.
            resetPanelTranslation(functionContainer);

            if (visibilityListener != null) {
                visibilityListener.onActiveStateChanged(true);
            }
        } else {
            hidePanelAnimated();
        }
    }

    /**
     * Shows the reverse layout in place of the direction pad. Unlike showPanel, it does not check
     * functionContainer or lastClick and leaves child fragments as they are.
     */
    public void showPtzPanel(boolean isShown) {
        if (isShown) {
            functionContainer.setVisibility(View.VISIBLE);
            ptzPanel.setVisibility(View.GONE);
            ptzReverseLayout.setVisibility(View.VISIBLE);
            resetPanelTranslation(functionContainer);

            if (visibilityListener != null) {
                visibilityListener.onActiveStateChanged(true);
            }
        } else {
            hidePanelAnimated();
        }
    }

    /**
     * Rebuilding only on a real change avoids replacing the grid's items for nothing.
     */
    public void setShowSourceItems(boolean shouldShow) {
        if (shouldShow != showSourceItems) {
            showSourceItems = shouldShow;
            rebuildFunctionList();
        }
    }

    public void setShowItem3(boolean shouldShow) {
        if (shouldShow != showItem3) {
            showItem3 = shouldShow;
            rebuildFunctionList();
        }
    }

    public void setShowItem15(boolean shouldShow) {
        if (shouldShow != showItem15) {
            showItem15 = shouldShow;
            rebuildFunctionList();
        }
    }

    /**
     * Also zeroes the translationY field, so the next hide does not add an old drag offset.
     * setListener(null) drops the end listener that hidePanelAnimated put on this view's animator.
     */
    public void resetPanelTranslation(View panel) {
        translationY = 0;
        panel.animate()
                .translationY(0)
                .setListener(null)
                .start();
    }

    /**
     * Last drag offset in pixels, positive when dragged down; written by the touch listener in
     * bindListeners.
     */
    public float translationY = 0f;
    public float touchStartY;

    /**
     * Example: lastClick (true, t) checked at t + 400 gives true and at t + 1000 gives false.
     * Math.abs makes a timestamp up to a second ahead count as recent too.
     */
    public boolean isRecentlyClicked() {
        return lastClick.first && Math.abs(lastClick.second - System.currentTimeMillis()) < 1000;
    }

    /**
     * Does nothing while lastClick is fresh, before the root view exists, or when the container is
     * not visible, so a second hide call does not restart the animation.
     */
    public void hidePanelAnimated() {
        if (isRecentlyClicked()) {
            return;
        }

        if (rootView == null) {
            return;
        }

        if (functionContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        // translationY replaces the pending translationYBy on the same property, so the panel
        // slides to a target equal to the root's height, off the bottom of the view.
        functionContainer.animate()
                .translationYBy(translationY)
                .translationY(rootView.getHeight())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {

                    }

                    // Visibility, lastClick and the listener change only when the slide finishes,
                    // so the panel stays visible while it moves.
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        functionContainer.setVisibility(View.GONE);
                        lastClick = new Pair<>(false, 0L);
                        ptzPanel.setVisibility(View.GONE);
                        ptzReverseLayout.setVisibility(View.GONE);

                        host.hideProgress();

                        if (visibilityListener != null) {
                            visibilityListener.onActiveStateChanged(false);
                        }
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {

                    }
                });
    }

    @Override
    public void onDeviceStatus(String deviceId, int status, boolean windowMode) {

    }

    /**
     * Only while the fragment is visible, passes the current device id and the flag to
     * host.showMessage.
     */
    @Override
    public void setMuted(boolean isWindowMode) {
        if (isVisible()) {
            host.showMessage(presenter.getDeviceId(), isWindowMode);
        }
    }

    /**
     * Closes the panel and both child fragments; hidePresetFragment runs twice through
     * hideTourFragment, and the second call returns because the fragment is already hidden.
     */
    public void hidePanel() {
        if (host == null) {
            return;
        }

        hidePanelAnimated();
        hidePresetFragment();
        hideTourFragment();
        host.hideProgress();
    }

    /**
     * Returns early when the fragment was never created, is already hidden, or the fragment has no
     * activity. commitAllowingStateLoss lets the hide go through after state is saved, and any
     * exception from the transaction is printed and dropped.
     */
    public final void hidePresetFragment() {
        if (presetFragment == null) {
            return;
        }

        if (presetFragment.isHidden()) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
            transaction.hide(presetFragment).commitAllowingStateLoss();
            if (visibilityListener != null) {
                visibilityListener.onActiveStateChanged(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the preset fragment first in every case, so any caller of this method closes both
     * children.
     */
    public void hideTourFragment() {
        hidePresetFragment();

        if (tourFragment == null) {
            return;
        }

        if (tourFragment.isHidden()) {
            return;
        }

        FragmentTransaction tourTrans = getChildFragmentManager().beginTransaction();
        tourTrans.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        tourTrans.hide(tourFragment).commitAllowingStateLoss();
        if (visibilityListener != null) {
            visibilityListener.onActiveStateChanged(false);
        }
    }

    /**
     * Needs initViews and initPresenter to have run, since it uses ptzPanel, functionRecycler and
     * presenter. It registers with EventCenter, and onDestroy unregisters. The id it sets may be
     * replaced right after by readArguments.
     */
    public void setupPtz() {
        this.ptzPanel.setTag(FunSDK.TS("TR_Monitor_Fun_Ptz"));
        BaseActivity.translateViews((ViewGroup) this.ptzPanel);
        this.trackHelper = new AnimatorHolder(functionRecycler);
        this.trackHelper.setListener(this);
        EventCenter.getInstance().register(this);
        presenter.setDeviceId(deviceId);
        this.refreshPtz();
    }

    /**
     * The touch handlers send these stream types: zoomOutButton 8, zoomInButton 9, focusOutButton
     * 10 and focusInButton 11.
     */
    public final void bindListeners() {
        this.ptzView.setOnPtzViewListener(this);
        this.zoomOutButton.setOnTouchListener(this::onFlipTouch);
        this.zoomInButton.setOnTouchListener(this::onLightTouch);
        this.focusOutButton.setOnTouchListener(this::onZoomOutTouch);
        this.focusInButton.setOnTouchListener(this::onFocusOutTouch);

        // drag the panel down to close it
        functionContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Saves where the finger went down; every later move is measured from that point.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = event.getY();
                    return true;
                }

                // The panel follows the finger both ways, so an upward drag gives a negative
                // offset.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float offset = event.getY() - touchStartY;
                    translationY = offset;
                    functionContainer.setTranslationY(translationY);
                    return true;
                }

                // Only a net downward drag closes the panel; after an upward drag the offset stays
                // until showPanel or showPtzPanel resets it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (translationY > 0) {
                        hidePanelAnimated();
                    }
                    return true;
                }

                // Returning true for every action consumes all touches on the container.
                return true;
            }
        });


        this.flipSwitch.setOnClickListener(this::onFlipClick);
        this.mirrorSwitch.setOnClickListener(this::onMirrorClick);

        bindExtraListeners();
    }

    /**
     * Empty hook called last in bindListeners, for subclasses to add listeners.
     */
    public void bindExtraListeners() {

    }

    /**
     * Flips the switch between 1 and 0, records it in ptzCmd, and sends both switch states
     * together. For example, flip 0 and mirror 1 become flip true and mirror true after the tap.
     * onOperationDone dismisses the loading dialog.
     */
    private void onFlipClick(View v) {
        // ptzCmd can be null here if dispatchFunction cleared it and the query has not answered
        // yet.
        if (ptzCmd == null) {
            ptzCmd = new UartPTZControlCmd();
        }

        int state = this.flipSwitch.getSwitchState() == 1 ? 0 : 1;
        this.flipSwitch.setSwitchState(state);
        ptzCmd.setFlipOperation(this.flipSwitch.getSwitchState() == 1);
        LoadingDialog.getInstance(getContext()).show();
        ptzManager.sendPtzOperation(
                presenter.getDeviceId(),
                0,
                this.flipSwitch.getSwitchState() == 1,
                this.mirrorSwitch.getSwitchState() == 1,
                false
        );
    }

    /**
     * Same as onFlipClick for the mirror switch; the flip state is sent as it stands.
     */
    private void onMirrorClick(View v) {
        if (ptzCmd == null) {
            ptzCmd = new UartPTZControlCmd();
        }

        int state = this.mirrorSwitch.getSwitchState() == 1 ? 0 : 1;
        this.mirrorSwitch.setSwitchState(state);
        ptzCmd.setMirrorOperation(this.mirrorSwitch.getSwitchState() == 1);
        LoadingDialog.getInstance(getContext()).show();
        ptzManager.sendPtzOperation(
                presenter.getDeviceId(),
                0,
                this.flipSwitch.getSwitchState() == 1,
                this.mirrorSwitch.getSwitchState() == 1,
                false
        );
    }

    /**
     * A missing or empty id is ignored, so any id set earlier through setDeviceId is kept.
     */
    public final void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            String deviceId = args.getString("deviceId");
            if (!TextUtils.isEmpty(deviceId)) {
                setDeviceId(deviceId);
            }
        }
    }

    /**
     * The order matters: initPresenter creates ptzManager and the presenter, initViews finds the
     * views that bindListeners and setupPtz use, and setupPtz creates trackHelper before its
     * refreshPtz call. The layout is inflated with no parent, so container plays no part.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_monitor, null);

        if (getActivity() != null) {
            if (getActivity() instanceof VideoPlaybackView) {
                host = (VideoPlaybackView) getActivity();
            }
        }

        initPresenter();
        initViews();
        bindListeners();
        setupPtz();
        readArguments();
        setStatusBarEnabled(false);
        return rootView;
    }

    /**
     * initPtzViews searches inside ptzPanel, so ptzPanel must be found first.
     */
    public final void initViews() {
        functionRecycler = (RecyclerView) rootView.findViewById(R.id.recycle_function);
        bottomBackground = (RelativeLayout) rootView.findViewById(R.id.ll_bottom_bg);
        functionContainer = (LinearLayout) rootView.findViewById(R.id.ll_function_view);
        ptzPanel = rootView.findViewById(R.id.fragment_monitor_ptz);
        ptzReverseLayout = rootView.findViewById(R.id.monitor_ptz_reverse_layout);
        initPtzViews();
        initSwitchViews();
    }

    public final void initPresenter() {
        presenter = new PreviewPresenter(MonitorFragment.this);
        this.ptzManager = PtzCommandManager.getInstance();
        this.ptzManager.setListener(new PtzCommandManager.PtzListener() {
            @Override
            public void onCommandResult(String deviceId, UartPTZControlCmd cmd, int result) {
                // Only results whose key is the current device id plus "_0" are handled; for
                // device "abc" that is "abc_0", so answers for other devices or channels are
                // ignored.
                if (StringUtils.contrast(deviceId, presenter.getDeviceId() + "_" + 0)) {
                    if (getContext() != null) {
                        LoadingDialog.getInstance(getContext()).dismiss();
                    }

                    // The dialog is already dismissed, and a negative result stops here unless it
                    // is one of the two listed codes, which go on as if the query succeeded.
                    if (result < 0 && result != -11406 && result != -400009) {
                        return;
                    }

                    if (cmd != null) {
                        MonitorFragment.this.ptzCmd = cmd;
                        // For a command that is not a modified config, flip is reset to off and
                        // mirror is taken from shouldUseDevicePtz, and these defaults are cached
                        // for channel 0.
                        if (!MonitorFragment.this.ptzCmd.isModifyCfg()) {
                            MonitorFragment.this.ptzCmd.setFlipOperation(false);
                            MonitorFragment.this.ptzCmd.setMirrorOperation(
                                    MonitorFragment.this.ptzManager.shouldUseDevicePtz(presenter.getDeviceId())
                            );
                            MonitorFragment.this.ptzManager.cacheCommand(presenter.getDeviceId(), 0, MonitorFragment.this.ptzCmd);
                        }
                    } else {
                        MonitorFragment.this.ptzCmd = new UartPTZControlCmd();
                        boolean mirror = MonitorFragment.this.ptzManager.shouldUseDevicePtz(presenter.getDeviceId());
                        MonitorFragment.this.ptzCmd.setMirrorOperation(mirror);
                        MonitorFragment.this.ptzManager.cacheCommand(presenter.getDeviceId(), 0, MonitorFragment.this.ptzCmd);
                    }

                    // The switches follow ptzCmd, so what they show matches what the next click
                    // sends.
                    MonitorFragment.this.flipSwitch.setSwitchState(MonitorFragment.this.ptzCmd.isFlipOperation() ? 1 : 0);
                    MonitorFragment.this.mirrorSwitch.setSwitchState(MonitorFragment.this.ptzCmd.isMirrorOperation() ? 1 : 0);
                }

            }

            // The dialog is dismissed and a toast shown on success only while the fragment has a
            // context.
            @Override
            public void onOperationDone(boolean result) {
                if (getContext() != null) {
                    LoadingDialog.getInstance(getContext()).dismiss();
                    if (result) {
                        Toast.makeText(getContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * The first call makes a 3-column grid, routes taps to dispatchFunction and adds one spacing
     * decoration. Later calls only replace the items, so the layout manager and decoration are not
     * added twice.
     */
    public final void setFunctionList(List<ButtonGridAdapter.ItemData2> items) {
        if (functionAdapter != null) {
            functionAdapter.setItems(items);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            this.functionRecycler.setLayoutManager(layoutManager);
            functionAdapter = new ButtonGridAdapter(getContext(), items);
            functionAdapter.setItemClickListener(new ButtonGridAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int type) {
                    dispatchFunction(type);
                }
            });
            this.functionRecycler.setAdapter(functionAdapter);
            this.functionRecycler.addItemDecoration(new ButtonGridAdapter.SpacingDecoration(25, getContext()), 0);
        }
    }

    /**
     * Only the add-preset button and the bottom background are handled; any other id returns at
     * once.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.btn_add_preset) {
            if (id != R.id.ll_bottom_bg) {
                return;
            }
            hidePanel();
            return;
        }

        new EventLogBuilder(EventType.CLICK_MONITOR_PRESET).send();
        showPresetFragment(false);
    }

    /**
     * The tour fragment is created and prepared once, then reused. Each call sets refresh, the
     * visible part and device channel 0, then toggles: add when not in the manager, show when
     * hidden, otherwise hide. So two calls in a row open and then close it.
     */
    public final void showTourFragment(boolean showPreset, boolean forceRefresh) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);

        if (this.tourFragment == null) {
            this.tourFragment = TourFragment.newInstance();
            this.tourFragment.setPlaybackView(this.host);
            this.tourFragment.setActiveStateListener(this.visibilityListener);
            this.tourFragment.prepare();
        }

        this.tourFragment.setNeedRefresh(forceRefresh);
        if (showPreset) {
            this.tourFragment.setWatchPointVisible(true);
            this.tourFragment.setTourVisible(false);
        } else {
            this.tourFragment.setWatchPointVisible(false);
            this.tourFragment.setTourVisible(true);
        }

        this.tourFragment.setDevice(this.presenter.getDeviceId(), 0);
        if (fragmentManager.findFragmentByTag(TourFragment.class.getName()) == null) {
            transaction.add(R.id.fragment_container, this.tourFragment, TourFragment.class.getName()).commit();
            if (this.visibilityListener != null) {
                this.visibilityListener.onActiveStateChanged(true);
            }
        } else if (this.tourFragment.isHidden()) {
            transaction.show(this.tourFragment).commit();
            if (this.visibilityListener != null) {
                this.visibilityListener.onActiveStateChanged(true);
            }
        } else {
            transaction.hide(this.tourFragment).commit();
            if (this.visibilityListener != null) {
                this.visibilityListener.onActiveStateChanged(false);
            }
        }
    }

    /**
     * Uses the same add, show or hide toggle as showTourFragment. showHeader true, from item 7,
     * sets three tip lines and edit mode; false, from item 6 or the add-preset button, sets two
     * lines and no edit mode.
     */
    public final void showPresetFragment(boolean showHeader) {
        if (this.presetFragment == null) {
            this.presetFragment = PresetFragment.newInstance();
            this.presetFragment.setHideListener(this.visibilityListener);
        }

        this.presetFragment.setType(1);
        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);

        if (fragmentManager.findFragmentByTag(PresetFragment.class.getName()) == null) {
            transaction.add(R.id.fragment_container, this.presetFragment, PresetFragment.class.getName()).commit();
            if (this.visibilityListener != null) {
                this.visibilityListener.onActiveStateChanged(true);
            }
        } else if (this.presetFragment.isHidden()) {
            transaction.show(this.presetFragment).commit();
            if (this.visibilityListener != null) {
                this.visibilityListener.onActiveStateChanged(true);
            }
        } else {
            transaction.hide(this.presetFragment).commit();
            if (this.visibilityListener != null) {
                this.visibilityListener.onActiveStateChanged(false);
            }
        }

        if (showHeader) {
            this.presetFragment.setTipContent("1." + FunSDK.TS("TR_Operation_Tour_Tips1") + "\n2." + FunSDK.TS("TR_Operation_Tour_Tips2") + "\n3." + FunSDK.TS("TR_Operation_Tour_Tips3"));
            this.presetFragment.setEditMode(true);
        } else {
            this.presetFragment.setTipContent("1." + FunSDK.TS("TR_Operation_tips_Text1") + "\n2." + FunSDK.TS("TR_Operation_Tour_Tips2"));
            this.presetFragment.setEditMode(false);
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean checked) {
        return false;
    }

    /**
     * Acts only when the recycler has a GridLayoutManager; the span changes only when it differs,
     * but the grid is redrawn either way.
     */
    public void setSpanCount(int spanCount) {
        if (this.functionRecycler == null) {
            return;
        }

        if (this.functionRecycler.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) this.functionRecycler.getLayoutManager();

            if (layoutManager != null && spanCount != layoutManager.getSpanCount()) {
                layoutManager.setSpanCount(spanCount);
            }

            if (this.functionAdapter != null) {
                this.functionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Everything before the rebuild runs inside a try block, so a failure partway, such as during
     * a lifecycle change, is printed and the rest of that block is skipped.
     */
    public final void refreshPtz() {
        try {
            if (isLifecycleDestroyed()) {
                return;
            }

            // Turn-step devices get their system info fetched if it is not cached, a fresh PTZ
            // command query and the pad layout; the host's full-screen flag follows this ability.
            if (this.presenter.canUseTurnStep()) {
                if (DeviceInfoCache.getInstance().getSystemInfo(this.presenter.getDeviceId(), 0, null) == null) {
                    DeviceInfoCache.getInstance().getSystemInfo(this.presenter.getDeviceId(), 0, MonitorFragment::onSystemInfo);
                }

                this.ptzManager.queryCmd(this.presenter.getDeviceId(), 0, false, false);
                this.initPtzDirection();
                this.host.setFullScreen(true);
            } else {
                this.host.setFullScreen(false);
            }

            // The flags for items 10 and 11 are cleared here. setRecording sets one back when the
            // presenter reports mask or sleep state, and the next rebuild adds that item.
            if (this.presenter.supportsMaskVideo()) {
                this.presenter.requestMaskAndSleep();
                this.showItem10 = false;
            } else if (this.presenter.supportsTimingSleep()) {
                this.presenter.requestMaskAndSleep();
                this.showItem11 = false;
            } else {
                this.showItem11 = false;
                this.showItem10 = false;
            }

            if (this.presenter.supportsDetectTrackWatchPoint()) {
                this.presenter.requestDetectTrack();
                this.presenter.requestHumanDetection();
            }

            // trackHelper gets a size only once the recycler has been measured; on the first pass
            // both values are 0 and this is skipped.
            if (this.functionRecycler.getWidth() != 0 && this.functionRecycler.getHeight() != 0) {
                this.trackHelper.initSize(this.functionRecycler.getWidth(), this.functionRecycler.getHeight());
            }

            this.initPresetKeypad();
            // isBallTelescopic shows or hides both the zoom row and the focus row.
            boolean supportsZoom = this.presenter.isBallTelescopic();
            this.ptzPanel.findViewById(R.id.ll_zoom).setVisibility(supportsZoom ? View.VISIBLE : View.GONE);
            this.ptzPanel.findViewById(R.id.ll_focus).setVisibility(supportsZoom ? View.VISIBLE : View.GONE);
            this.updateLayoutHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try block, so the grid is rebuilt even when an earlier step threw.
        this.rebuildFunctionList();
    }

    public PtzCommandManager ptzManager;
    /**
     * Current flip and mirror command for channel 0; null until the first query answers or a
     * switch is clicked.
     */
    public UartPTZControlCmd ptzCmd;
    public AnimatorHolder trackHelper;

    @Override
    public boolean isActive() {
        return this.isAdded() && !this.isDestroyedOrDetached();
    }

    /**
     * The layout listener is registered again so the container is resized to the new root height
     * once the bar is gone.
     */
    public void hideBottomBar() {
        if (isLifecycleDestroyed()) {
            return;
        }

        bottomBackground.setVisibility(View.GONE);
        updateLayoutHeight();
    }

    /**
     * A non-null ptzPanel means initViews has run, so refreshPtz can find its views.
     */
    public void refreshIfReady() {
        if (this.ptzPanel != null) {
            this.refreshPtz();
        }
    }

    /**
     * Press sends stream type 10 with false, and release or cancel sends it with true; handling
     * cancel ends the action when a parent takes over the gesture. Returning false lets the button
     * keep its normal pressed handling.
     */
    private boolean onZoomOutTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            host.setStreamType(10, false);
        } else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            host.setStreamType(10, true);
        }
        return false;
    }

    /**
     * Same press and release pattern as onZoomOutTouch, with stream type 8.
     */
    private boolean onFlipTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            host.setStreamType(8, false);
        } else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            host.setStreamType(8, true);
        }
        return false;
    }

    /**
     * Same press and release pattern, with stream type 9.
     */
    private boolean onLightTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            host.setStreamType(9, false);
        } else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            host.setStreamType(9, true);
        }
        return false;
    }

    /**
     * Same press and release pattern, with stream type 11.
     */
    private boolean onFocusOutTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            host.setStreamType(11, false);
        } else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            host.setStreamType(11, true);
        }
        return false;
    }

    /**
     * Both arguments are ignored; AppUtils.useNewCloudWeb alone picks which web screen opens.
     */
    @Override
    public void onAlarmState(String time, boolean isMessage) {
        Intent intent;
        if (AppUtils.useNewCloudWeb()) {
            intent = new Intent(this.getActivity(), CloudWebActivity.class);
        } else {
            intent = new Intent(this.getActivity(), OldCloudWebActivity.class);
        }

        this.startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * False without a host; otherwise it reports whether the host is playing.
     */
    @Override
    public boolean hasTrack() {
        if (this.host == null) {
            return false;
        }

        return this.host.isPlaying();
    }

    public boolean hasZoom() {
        return this.presenter != null && this.presenter.isBallTelescopic();
    }

    public boolean hasFocus() {
        return this.presenter != null && this.presenter.isPlaying();
    }

    /**
     * isZoomIn true updates item 10 and false updates item 11. The flag is set so the next rebuild
     * adds the item; if the current list does not have it yet, only the flag changes.
     */
    @Override
    public void setRecording(boolean isZoomIn, boolean value) {
        if (isZoomIn) {
            this.showItem10 = true;
            ButtonGridAdapter.ItemData2 item = this.functionAdapter.findItem(10);
            if (item != null) {
                item.checked = value;
                this.functionAdapter.notifyDataSetChanged();
            }
        } else {
            this.showItem11 = true;
            ButtonGridAdapter.ItemData2 item = this.functionAdapter.findItem(11);
            if (item != null) {
                item.checked = value;
                this.functionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Syncs item 9 with whether EventCenter is running; the grid is redrawn even when item 9 is
     * not in the list.
     */
    @Override
    public void onStateChanged(EventCenter.EventInfo info) {
        if (functionAdapter != null) {
            ButtonGridAdapter.ItemData2 item = functionAdapter.findItem(9);
            if (item != null) {
                item.checked = EventCenter.getInstance().isRunning();
            }
            functionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showTrack(DetectTrackBean bean) {

    }

    /**
     * For VR-follow devices any press stops tracking, resets the tour fragment's image and hands
     * the direction to the host. Other devices may have the direction swapped before it goes to
     * the presenter.
     */
    @Override
    public void onPtzDirection(int direction, boolean stop) {
        if (this.presenter.canShowVrFollow()) {
            EventCenter.getInstance().stop();
            if (tourFragment != null) {
                tourFragment.setDetectTrackRightImage(0);
            }
            this.host.setWindowMode(direction, stop);
        } else {
            // swap directions when the picture is flipped or mirrored
            if (direction == 1) {
                // Directions 1 and 0 swap when isUpControlled, and 2 and 3 swap when
                // isLeftControlled. For example, 2 with left control on reaches the presenter as
                // 3.
                if (this.isUpControlled(this.presenter.getDeviceId())) {
                    direction = 0;
                }
            } else if (direction == 0) {
                if (this.isUpControlled(this.presenter.getDeviceId())) {
                    direction = 1;
                }
            } else if (direction == 2) {
                if (this.isLeftControlled(this.presenter.getDeviceId())) {
                    direction = 3;
                }
            } else if (direction == 3) {
                if (this.isLeftControlled(this.presenter.getDeviceId())) {
                    direction = 2;
                }
            }

            this.presenter.controlPtz(direction, stop);
        }

    }

    /**
     * True when exactly one of the device flip setting and the local preference is on, since two
     * flips cancel out. For example, device on and preference off gives true, and both on gives
     * false.
     */
    public final boolean isUpControlled(String deviceId) {
        boolean isModified = ptzManager.isFlipEnabled(deviceId, 0);
        boolean localConfig = PreferenceStore.getInstance(getContext()).getBoolean("ptz_is_control_up" + deviceId, false);
        if (isModified && localConfig) {
            return false;
        }
        return isModified || localConfig;
    }

    /**
     * Same rule as isUpControlled, using the device mirror setting and the local left preference.
     */
    public final boolean isLeftControlled(String deviceId) {
        boolean isModified = ptzManager.isMirrored(deviceId, 0, false);
        boolean localConfig = PreferenceStore.getInstance(getContext()).getBoolean("ptz_is_control_left" + deviceId, false);
        if (isModified && localConfig) {
            return false;
        }
        return isModified || localConfig;
    }

    /**
     * Keeps items 12 and 13 mutually exclusive; any type other than 12 selects 13.
     */
    public void updateSourceItems(int type) {

        if (this.functionAdapter == null) {
            return;
        }

        ButtonGridAdapter.ItemData2 item12 = this.functionAdapter.findItem(12);
        ButtonGridAdapter.ItemData2 item13 = this.functionAdapter.findItem(13);

        if (type == 12) {
            if (item12 != null) {
                item12.checked = true;
            }
            if (item13 != null) {
                item13.checked = false;
            }
        } else {
            if (item12 != null) {
                item12.checked = false;
            }
            if (item13 != null) {
                item13.checked = true;
            }
        }
        this.functionAdapter.notifyDataSetChanged();
    }

    public static void onSystemInfo(int result, SystemInfoBean bean) {
    }

    /**
     * Dismisses the loading dialog first. A null time only shows a toast; otherwise isMessage
     * picks the message screen or the alarm picture screen, and both get the time and the current
     * device id.
     */
    @Override
    public void showStatus(String time, boolean isMessage) {
        LoadingDialog.getInstance(getContext()).dismiss();
        if (time != null) {
            Intent intent;
            if (isMessage) {
                intent = new Intent(getContext(), MessageNotificationActivity.class);
                intent.putExtra("time", time);
                intent.putExtra("devId", this.presenter.getDeviceId());
                startActivity(intent);
            } else {
                intent = new Intent(getContext(), AlarmPicShowActivity.class);
                intent.putExtra("time", time);
                intent.putExtra("devId", this.presenter.getDeviceId());
                startActivity(intent);
            }
        } else {
            Toast.makeText(getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * When tours are supported, each call builds a new keypad from a freshly inflated layout,
     * replacing the earlier one; the layout is not attached to this fragment's views here.
     */
    public final void initPresetKeypad() {
        if (isLifecycleDestroyed()) {
            return;
        }
        if (presenter != null && presenter.supportsPtzTour() && getContext() != null) {
            presetKeypad = new PresetKeypad();
            presetKeypad.bindViews(LayoutInflater.from(getContext()).inflate(R.layout.view_preset_layout, null));
        }
    }

    /**
     * Horizontal-only is checked first, so a device reporting both abilities gets the horizontal
     * pad, with its up and down images reusing the left and right images. With neither ability the
     * pad is left unchanged.
     */
    public final void initPtzDirection() {
        // init ptz direction
        if (FunSDK.GetDevAbility(presenter.getDeviceId(), "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) {
            ptzView.setOnlySupportHorizontal(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor);
        } else if (FunSDK.GetDevAbility(presenter.getDeviceId(), "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {
            ptzView.setOnlySupportVertical(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_vertical_nor);
        }
    }

    public final void initPtzViews() {
        ptzView = (PtzView) ptzPanel.findViewById(R.id.btn_ptz);
        zoomInButton = (ImageView) ptzPanel.findViewById(R.id.btn_zoom_in);
        zoomOutButton = (ImageView) ptzPanel.findViewById(R.id.btn_zoom_out);
        focusInButton = (ImageView) ptzPanel.findViewById(R.id.btn_focus_in);
        focusOutButton = (ImageView) ptzPanel.findViewById(R.id.btn_focus_out);
    }

    public final void initSwitchViews() {
        flipSwitch = (ListSelectItem) rootView.findViewById(R.id.lsi_flip);
        mirrorSwitch = (ListSelectItem) rootView.findViewById(R.id.lsi_mirror);
    }

    public PresetKeypad presetKeypad;

    /**
     * Gives an empty string before the presenter exists, instead of null.
     */
    public String getDeviceId() {
        if (presenter == null) return "";
        return presenter.getDeviceId();
    }

    public void updateChannel(int channel) {

    }

    public void updateView() {

    }

    public void resetView() {

    }

    /**
     * Number pad for entering a preset number and sending it to presetListener to add or go to.
     * Typed values outside 1 to 255 are rejected as they are entered.
     */
    public class PresetKeypad {

        public EditText inputField;
        public BtnColorBK[] keypadButtons;
        public BtnColorBK addPresetButton;
        public BtnColorBK ctrlPresetButton;
        public ImageView backButton;
        public ImageView clearButton;
        public BtnColorBK cancelButton;
        public View rootView;
        public Dialog dialog;

        public PresetKeypad() {
            // Slot i holds the button for digit i, and bindViews fills all ten.
            keypadButtons = new BtnColorBK[10];
        }

        public void bindViews(View rootView) {
            this.rootView = rootView;
            BaseActivity.translateViews((ViewGroup) this.rootView);

            keypadButtons[0] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_0);
            keypadButtons[1] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_1);
            keypadButtons[2] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_2);
            keypadButtons[3] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_3);
            keypadButtons[4] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_4);
            keypadButtons[5] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_5);
            keypadButtons[6] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_6);
            keypadButtons[7] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_7);
            keypadButtons[8] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_8);
            keypadButtons[9] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_9);

            // Each button's tag is its digit, which keyClickListener inserts at the cursor.
            for (int i = 0; i < keypadButtons.length; i++) {
                keypadButtons[i].setOnClickListener(keyClickListener);
                keypadButtons[i].setTag(i);
            }

            addPresetButton = (BtnColorBK) this.rootView.findViewById(R.id.btn_add_preset);
            ctrlPresetButton = (BtnColorBK) this.rootView.findViewById(R.id.btn_ctrl_preset);
            backButton = (ImageView) this.rootView.findViewById(R.id.iv_back);
            clearButton = (ImageView) this.rootView.findViewById(R.id.iv_clear);
            cancelButton = (BtnColorBK) this.rootView.findViewById(R.id.btn_cancel);

            inputField = (EditText) this.rootView.findViewById(R.id.et_preset_input);
            // 隐藏输入框弹出的键盘，使用自定义的按钮盘
            inputField.setInputType(InputType.TYPE_NULL);
            inputField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Rejects 0 and values over 255 by deleting the character just typed at the
                    // cursor, or the first one when the cursor is at the start. For example,
                    // typing "6" after "25" gives 256, and the 6 is removed.
                    // Integer.parseInt can still throw on very long input.
                    if (s != null && !StringUtils.isStringNULL(s.toString())) {
                        int input = Integer.parseInt(s.toString());
                        int position = inputField.getSelectionEnd();
                        if (input == 0 || input > 255) {
                            int from = position > 0 ? position - 1 : 0;
                            inputField.getEditableText().delete(from, from + 1);
                            Toast.makeText(getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the character before the cursor; with the cursor at the start or an
                    // empty field, nothing changes.
                    int start = inputField.getSelectionEnd();
                    Editable editable = inputField.getEditableText();
                    if (editable.length() > 0) {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }
                }
            });

            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty text still triggers onTextChanged, where the isStringNULL check
                    // skips the number test.
                    inputField.setText("");
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialog is not set anywhere shown here; when it is null the tap does nothing.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            ctrlPresetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input shows the range toast instead of sending; the text watcher has
                    // already removed entries of 0 or above 255.
                    String input = inputField.getText().toString();
                    if (!StringUtils.isStringNULL(input)) {
                        int value = Integer.parseInt(input);
                        presetListener.turnToPreset(value);
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                    }
                }
            });

            // This is a touch listener, not a click listener, so it sees every touch event, but it
            // acts only on up. It returns false so the button's normal handling still
            // runs.
            addPresetButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    // Same parse and range toast as the go-to button, but this one adds the
                    // preset.
                    String input = inputField.getText().toString();
                    if (!StringUtils.isStringNULL(input)) {
                        int value = Integer.parseInt(input);
                        presetListener.addPreset(value);
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            });

        }

        /**
         * A field initializer runs in the constructor, so this listener already exists when
         * bindViews assigns it to the digit buttons.
         */
        public View.OnClickListener keyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = inputField.getSelectionEnd();
                inputField.getEditableText().insert(position, "" + v.getTag());
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Unregisters the EventCenter listener registered in setupPtz, so no detect events reach this
     * fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
