/*
 * Shows a device's PTZ presets as a paged grid, four per page, with a dot indicator. Users can
 * add, modify, delete and go to presets, and can group three of them into a tour. Requests go to a
 * PtzPresetPresenter built from the host VideoPlaybackView's play parameters. Results come back
 * through the PresetView callbacks, which update presetList, tourSlots and the per-page adapters.
 * The presenter must exist before refreshPager or any click handler uses it, so onResume and
 * onHiddenChanged recreate it first. While a tour runs, adding, editing, going to and selecting
 * presets only show a toast.
 */
package com.sydevia.devset.preset.view;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.lib.sdk.bean.tour.TourBean;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.widget.DotView;
import com.sydevia.widget.MorePopupWindow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import common.AppUtils;
import preset.PresetListener;
import contract.PresetView;
import app.preset.keypad.PresetKeypad;
import loading.LoadingDialog;
import app.player2.ActiveStateListener;
import app.player2.VideoPlaybackView;
import app.preset.PresetPageAdapter;
import app.preset.ViewPagerAdapter;
import ptz.preset.PtzPresetPresenter;
import app.util.DensityUtils;

public class PresetFragment extends BaseFragment implements View.OnClickListener, PresetView, PresetPageAdapter.PresetActionListener,
        ButtonCheck.OnButtonCheckListener {
    /**
     * Root view inflated in createContentView; initViews looks up every control from it, so it
     * must be set first.
     */
    public View rootView10;
    public Button morePresetButton;
    public PresetListener presenter;
    public ButtonCheck editPtzButton;
    public ViewPager viewPager;
    public List<PresetBean> presetList = new ArrayList<>();
    public List<View> pageViews = new ArrayList<>();    // 分页数据（1页4个数据）
    /**
     * Rebuilt together with pageViews by buildPages, so index i of both lists is the same page.
     */
    public List<PresetPageAdapter> pageAdapters = new ArrayList<>();
    public DotView dotView;
    public ButtonCheck addPresetButton;
    public ButtonCheck editSetButton;
    public String tipContent;
    public LinearLayout presetTipLayout;
    public MorePopupWindow popupMenu;
    public ViewPagerAdapter pagerAdapter;
    public VideoPlaybackView host;
    public boolean isLoaded = false;
    /**
     * True after resume or when shown, false after stop or when hidden; the presenter reads it
     * through isActive.
     */
    public boolean active = false;
    public ButtonCheck edit360TourButton;
    public int selectedPosition = -1;

    /**
     * Told false by showPtzEditor after the panel hides itself; may be null.
     */
    public ActiveStateListener hideListener;

    public static PresetFragment newInstance() {
        return new PresetFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView10 = inflater.inflate(R.layout.fragment_preset, container, false);
        // 在这里初始化视图
        // 获取按钮
        initViews();
        // host must be bound before initPresenter, which reads its play parameters. initViews runs
        // first because it assigns startTourButton before updateTourButtons reads it.
        bindHostActivity();

        initData();
        setStatusBarEnabled(false);
        return rootView10;
    }

    public final void bindHostActivity() {
        host = (VideoPlaybackView) getActivity();
    }

    public final void initData() {
    }

    /**
     * Rebuilds pages from the current presetList, then asks the presenter to reload; that result
     * arrives in onPresetsLoaded and rebuilds again.
     */
    public final void refreshPager() {
        rebuildPager();

        presenter.loadPresets();
    }

    /**
     * Creates a fresh pager adapter over the new page views instead of updating the old one,
     * keeping one offscreen page on each side.
     */
    private void rebuildPager() {
        int pageCount = getPageCount();
        buildPages(pageCount);
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);

        dotView.setupWithViewPager(viewPager);
    }

    /**
     * Inflates one two-column RecyclerView per page. Each PresetPageAdapter gets the whole
     * presetList plus its page index and the tourMode value at build time.
     */
    public final void buildPages(int pageCount) {
        pageViews.clear();
        pageAdapters.clear();
        LayoutInflater inflater = getLayoutInflater();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            View pageView = inflater.inflate(R.layout.simple_recyc_item, viewPager, false);

            RecyclerView recyclerView = pageView.findViewById(R.id.recycler_view);
            PresetPageAdapter adapter = new PresetPageAdapter(presetList, pageIndex, tourMode);
            //2列
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(adapter);

            // 设置边距
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            // 5 dp side margins converted to pixels for the screen density.
            params.leftMargin = DensityUtils.dpToPx(getActivity(), 5);
            params.rightMargin = DensityUtils.dpToPx(getActivity(), 5);
            recyclerView.setLayoutParams(params);
            // The fragment receives item, add, select and long-press callbacks from every page.
            adapter.setListener(this);
            pageViews.add(pageView);
            pageAdapters.add(adapter);
        }
    }

    /**
     * One page per four presets plus one more: 0 presets give 1 page, 4 give 2, 7 give 2, 31 give
     * 8. At 32 or more it is capped at maxPageCount (8), the same 32 limit showAddPresetDialog
     * enforces.
     */
    public final int getPageCount() {

        if (presetList.size() >= 32) {
            return maxPageCount;
        }
        if (presetList.size() == 0) {
            return 1;
        }
        return presetList.size() / 4 + 1;

    }

    /**
     * Check buttons report to onButtonCheck and plain buttons to onClick.
     */
    public final void initViews() {
        morePresetButton = rootView10.findViewById(R.id.more_preset);
        editPtzButton = rootView10.findViewById(R.id.edit_ptz);
        viewPager = rootView10.findViewById(R.id.view_pager);
        dotView = rootView10.findViewById(R.id.dot);

        addPresetButton = rootView10.findViewById(R.id.edit_add_preset);
        editSetButton = rootView10.findViewById(R.id.edit_set);


        morePresetButton.setOnClickListener(this);
        editPtzButton.setOnButtonClick(this);
        addPresetButton.setOnButtonClick(this);
        editSetButton.setOnButtonClick(this);


        edit360TourButton = rootView10.findViewById(R.id.edit_360tour);

        edit360TourButton.setOnButtonClick(this);

        presetTipLayout = rootView10.findViewById(R.id.preset_tip_layout);
        presetTipLayout.setOnClickListener(this);


        startTourButton = rootView10.findViewById(R.id.start_tour);
        startTourButton.setOnClickListener(this);
        // Stays disabled until updateTourState finds all three tour slots filled.
        startTourButton.setEnabled(false);

        updateTourButtons();


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again after showPtzEditor hid it. The presenter is recreated, presets are reloaded
        // in tour mode, and the pager height is restored to 220 dp because showPtzEditor collapsed
        // it to zero.
        if (!hidden) {
            active = true;
            initPresenter();
            updateTourButtons();

            if (tourMode) {
                presenter.loadPresets();
            }

            viewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(MyApplication.getInstance(), 220.0F)));
        } else {
            active = false;
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.more_preset) {
            showPresetPopup();
        } else if (id == R.id.preset_tip_layout) {
            CommonDialogs.showCenteredConfirmDialog(getContext(), FunSDK.TS("TR_Operation_Tips"), tipContent, null, 3);
        } else if (id == R.id.start_tour) {
            toggleTour();
        }


    }

    /**
     * 编辑preset
     */
    @Override
    public boolean onItemLongClick(int pagePosition, int position) {
        // Refused while a tour runs; otherwise a new popup is built for this position and shown.
        // Returning true consumes the long press.
        if (isTourRunning) {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        } else {
            showPresetMenu(position);

            popupMenu.show();
        }
        return true;
    }

    public final void showPresetMenu(int position) {

        // Each long press replaces the field, so addPreset and removePreset dismiss the most
        // recent popup.
        popupMenu = new MorePopupWindow(getActivity());

        // Items are added to a new popup on every long press. The position is captured
        // per call, so each click handler acts on the preset that was long-pressed.
        popupMenu.addColorItem(FunSDK.TS("Delete"),
                getResources().getColor(R.color.red), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Checks the captured position against the current list size, since the
                        // list can shrink between the long press and the tap.
                        if (position < getPresetList(PresetFragment.this).size()) {
                            PresetBean bean = (PresetBean) getPresetList(PresetFragment.this).get(position);
                            getPresenter(PresetFragment.this).deletePreset(bean.presetId);
                        }
                    }
                });

        popupMenu.addItem(FunSDK.TS("TR_Modify_Preset_Location"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position < getPresetList(PresetFragment.this).size()) {
                    PresetBean bean = (PresetBean) getPresetList(PresetFragment.this).get(position);
                    getPresenter(PresetFragment.this).modifyPreset(bean);
                }
            }
        });

        popupMenu.addCancelItem(FunSDK.TS("cancel"),
                getResources().getColor(R.color.theme_color), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != getPopupMenu(PresetFragment.this)) {
                            getPopupMenu(PresetFragment.this).dismiss();
                        }
                    }
                });
    }


    @Override
    public void onResume() {
        // initPresenter must come before refreshPager, which calls presenter.loadPresets.
        initPresenter();
        refreshPager();
        Log.d("dzc------->", "onResume: ");
        super.onResume();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }


    /**
     * Ignores its argument and always reports success.
     */
    @Override
    public boolean onGotoPresetResult(boolean active) {
        getContext();
        return true;
    }

    @Override
    public void showWaitDialog(boolean cancel, String message) {
        // Updates the shared loading dialog and shows it.
        LoadingDialog.getInstance(activity).setMessage(message);
        LoadingDialog.getInstance(activity).setCancelable(cancel);
        LoadingDialog.getInstance(activity).show();
    }

    @Override
    public void onFailed(@Nullable String message) {
        // Nothing is shown once the fragment has no context; an empty message falls back to the
        // generic failure text.
        if (getContext() == null) return;
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), FunSDK.TS("operator_failed"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void hideWaitDialog() {
        LoadingDialog.getInstance(activity).dismiss();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * Matches by presetId. A known id is replaced in place and treated as a modification: the
     * popup is dismissed and a success toast shown. A new id is appended, and the pager jumps
     * without animation to the page holding it. Returns false only without a context.
     */
    @Override
    public boolean addPreset(PresetBean preSet) {
        if (getContext() == null) return false;
        boolean isModify = false;

        for (int i = 0; i < presetList.size(); i++) {
            if (presetList.get(i).presetId == preSet.presetId) {
                presetList.set(i, preSet);
                isModify = true;
                break;
            }
        }

        if (!isModify) {
            presetList.add(preSet);
            updatePageAdapters(preSet);
            viewPager.setCurrentItem(getLastPageIndex(), false);
        } else {
            updatePageAdapters(preSet);
            if (null != popupMenu) {
                popupMenu.dismiss();
            }
            Toast.makeText(getContext(), FunSDK.TS("TR_Modify_Preset_Sucess"), Toast.LENGTH_LONG).show();
        }

        return true;
    }

    /**
     * If the list now needs a different number of pages, the whole pager is rebuilt, which also
     * reloads from the presenter. Otherwise every page adapter is given the bean and refreshed.
     */
    public final void updatePageAdapters(PresetBean preSet) {

        int currentPageCount = getPageCount();
        if (currentPageCount != pagerAdapter.getCount()) {
            refreshPager();
        } else {
            for (int i = 0; i < pageAdapters.size(); i++) {
                pageAdapters.get(i).addPreset(preSet);
                pageAdapters.get(i).notifyDataSetChanged();
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Page index of the last preset: 4 presets give 0, 5 give 1, 8 give 1. This can be one less
     * than the last index from getPageCount, which counts size / 4 + 1 pages.
     */
    public final int getLastPageIndex() {
        if (presetList.size() == 0) return 0;
        return presetList.size() % 4 == 0 ? presetList.size() / 4 - 1 : presetList.size() / 4;
    }

    /**
     * Removes the first preset with the id, rebuilds the pager and scrolls to the page that held
     * it (position 5 goes to page 1). The wait dialog and popup close whether or not the id was
     * found.
     */
    @Override
    public boolean removePreset(int presetId) {
        for (int i = 0; i < presetList.size(); i++) {
            if (presetList.get(i).presetId == presetId) {
                presetList.remove(i);
                refreshPager();
                viewPager.setCurrentItem(i / 4, true);
                break;
            }
        }

        hideWaitDialog();
        if (null != popupMenu) {
            popupMenu.dismiss();
        }

        return false;
    }


    @Override
    public boolean isPlaying() {
        // Reports the host's full-screen state to the presenter.
        return host.isFullScreen();
    }

    @Override
    public void onPresetSelected(int newPresetId) {

    }

    @Override
    public void onTourCleared() {

    }

    /**
     * A null list keeps the current presets. Otherwise the field is replaced and the pages
     * rebuilt, so the new adapters are built with the new list.
     */
    @Override
    public void onPresetsLoaded(List<PresetBean> presets) {

        if (presets != null) {
            presetList = presets;
            rebuildPager();
        }
    }


    /**
     * Static accessor used from the anonymous dialog listener.
     */
    public static int getNextPresetId(PresetFragment presetFragment) {
        return presetFragment.findFreePresetId();
    }

    /**
     * 找到最小的预置点可用序号
     */
    public final int findFreePresetId() {
        // Starts at 1 and returns the first number not already an id: ids {1, 2, 4} give 3, and an
        // empty list gives 1.
        HashSet presetIdSet = new HashSet<>();

        for (int i = 0; i < presetList.size(); i++) {
            presetIdSet.add(presetList.get(i).presetId);
        }

        int index = 1;
        while (true) {
            if (presetIdSet.add(index)) {
                return index;
            }
            index++;
        }
    }
    /************************************TOUR********************************************************************************************************************/


    public Button startTourButton;
    /**
     * Replaced by onTourLoaded when the presenter returns a non-null tour; its Id is sent with
     * every tour request.
     */
    public PTZTourBean tourBean = new PTZTourBean();
    /**
     * Preset ids in tour order, with -1 for an empty slot; removeFromTour keeps filled slots at
     * the front.
     */
    public int[] tourSlots = new int[]{-1, -1, -1};
    /**
     * Set by the host through setEditMode; it chooses the button layout and is passed to each page
     * adapter.
     */
    public boolean tourMode = false;
    /**
     * Set only from onTourStarted and onTourStopped; while true it blocks editing, going to
     * presets and selecting.
     */
    public boolean isTourRunning = false;

    /**
     * Outside tour mode the start button is INVISIBLE rather than GONE, so it still takes its
     * space.
     */
    public final void updateTourButtons() {
        if (tourMode) {
            startTourButton.setVisibility(View.VISIBLE);
            morePresetButton.setVisibility(View.GONE);
        } else {
            startTourButton.setVisibility(View.INVISIBLE);
            morePresetButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only sends the request; the button text and flag change when onTourStarted or onTourStopped
     * arrives.
     */
    public final void toggleTour() {
        if (isTourRunning) {
            presenter.stopTour();
        } else {
            presenter.startTour(tourBean.Id);
        }
    }

    @Override
    public void onTourStarted() {
        isTourRunning = true;
        startTourButton.setText(FunSDK.TS("stop_tour"));
        refreshTourState();
    }

    @Override
    public void onTourStopped() {
        isTourRunning = false;
        startTourButton.setText(FunSDK.TS("start_tour"));
        refreshTourState();
    }

    /**
     * pos indexes presetList, and out-of-range positions are ignored. A preset already in a slot
     * is removed from the tour instead of added.
     */
    public final void addPresetToTour(int pos) {
        if (pos >= presetList.size()) return;

        int presetId = presetList.get(pos).presetId;

        // 判断是否已经选中
        for (int i = 0; i < tourSlots.length; i++) {
            if (presetId == tourSlots[i]) {
                // 删除preset
                presenter.deleteFromTour(presetId, tourBean.Id);
                return;
            }
        }

        // Fills the first empty slot, so with tourSlots {5, -1, -1} the preset goes to slot 1.
        for (int i = 0; i < tourSlots.length; i++) {
            if (tourSlots[i] == -1) {
                // 找到空位，可以选中
                presenter.addToTourSlot(presetList.get(pos).presetId, tourBean.Id, i);
                return;
            }
        }

        // 无法再添加，3个满了
        String tips = FunSDK.TS("tips");
        CommonDialogs.showSimpleConfirmDialog(getContext(), tips, FunSDK.TS("TR_Start_Tour_Tips"), null);

    }

    /**
     * Button text follows isTourRunning. Then tourSlots are rebuilt from the tour, the start
     * button and covers updated, and the slot marks pushed to every page.
     */
    @Override
    public void onTourLoaded(PTZTourBean tour) {
        if (tour != null) {
            tourBean = tour;
        }
        if (isTourRunning) {
            startTourButton.setText(FunSDK.TS("stop_tour"));
        } else {
            startTourButton.setText(FunSDK.TS("start_tour"));
        }

        loadTourPresets();

        updateTourState();

        refreshTourState();
    }

    /**
     * The page adapter holding the preset (index / 4) marks the slot, and tourSlots records it
     * before the button state is recomputed.
     */
    @Override
    public void onTourAdded(int presetId, int slot) {
        int index = -1;
        for (int i = 0; i < presetList.size(); i++) {
            if (presetList.get(i).presetId == presetId) index = i;
        }
        int pageIndex = index / 4;
        pageAdapters.get(pageIndex).setSlot(presetId, slot, index);

        tourSlots[slot] = presetId;

        updateTourState();
    }

    /**
     * Clears tourSlots, then puts each tour entry's preset id in the slot matching its order in
     * tourBean.Tour and marks it on the page holding it. Entries whose id is not in presetList
     * leave their slot at -1.
     */
    public final void loadTourPresets() {
        if (tourBean != null) {
            tourSlots = new int[]{-1, -1, -1};
            for (int i = 0; i < tourBean.Tour.size(); i++) {
                TourBean tour = tourBean.Tour.get(i);
                for (int y = 0; y < presetList.size(); y++) {
                    if (tour.Id == presetList.get(y).presetId) {

                        int pageIndex = y / 4;
                        pageAdapters.get(pageIndex).setSlot(presetList.get(y).presetId, i, y);

                        tourSlots[i] = presetList.get(y).presetId;
                    }
                }
            }
        }
    }

    /**
     * Clears the preset's mark on its page and shifts the later slots forward, so deleting 7 from
     * {5, 7, 9} leaves {5, 9, -1}.
     */
    @Override
    public void onTourDeleted(int presetId) {
        int index = -1;
        for (int i = 0; i < presetList.size(); i++) {
            if (presetList.get(i).presetId == presetId) index = i;
        }
        int pageIndex = index / 4;

        for (int i = 0; i < tourSlots.length; i++) {
            if (tourSlots[i] == presetId) {
                pageAdapters.get(pageIndex).resetSlot(presetId, i, index);
                removeFromTour(i);
            }
        }

        updateTourState();
    }

    /**
     * Shifts every slot after pos one place left and empties the last: pos 0 on {5, 7, 9} gives
     * {7, 9, -1}.
     */
    public final void removeFromTour(int pos) {
        for (int i = pos; i < tourSlots.length; i++) {
            if (i + 1 < tourSlots.length) {
                tourSlots[i] = tourSlots[i + 1];
            } else {
                tourSlots[i] = -1;
            }
        }
    }

    /**
     * True only when none of the three slots is -1.
     */
    public final boolean isTourFull() {
        for (int i = 0; i < tourSlots.length; i++) {
            if (tourSlots[i] == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * A tour can start only with all three slots filled, and the same condition turns the page
     * covers on. Each adapter is refreshed after the slot marks are pushed.
     */
    public final void updateTourState() {
        if (isTourFull()) {
            startTourButton.setEnabled(true);
            for (int i = 0; i < pageAdapters.size(); i++) {
                pageAdapters.get(i).setCoverVisible(true);
                refreshTourState();
                pageAdapters.get(i).notifyDataSetChanged();
            }
        } else {
            startTourButton.setEnabled(false);
            for (int i = 0; i < pageAdapters.size(); i++) {
                pageAdapters.get(i).setCoverVisible(false);
                refreshTourState();
                pageAdapters.get(i).notifyDataSetChanged();
            }
        }
    }

    /**
     * Pushes the shared tourSlots array and the running flag to every page adapter.
     */
    public final void refreshTourState() {

        for (int i = 0; i < pageAdapters.size(); i++) {

            pageAdapters.get(i).setSelectedSlots(tourSlots, isTourRunning);
        }
    }




    @Override
    public void onAddClick(int pagePos) {
        showAddPresetDialog();
    }

    /**
     * itemPos is used as an index into presetList; going to a preset is refused while a tour runs.
     */
    @Override
    public void onItemClick(int pagePos, int itemPos) {

        if (!isTourRunning) {
            presenter.gotoPreset(presetList.get(itemPos).presetId);
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }

    }

    public void setSelectedPosition(int selectedPos) {
        this.selectedPosition = selectedPos;
    }

    /**
     * The second argument is passed on as the presetList position.
     */
    @Override
    public void onSelectClick(int from, int pageNum) {

        if (!isTourRunning) {
            addPresetToTour(pageNum);

        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Creates and initializes a new presenter on each call for the current device id and the
     * host's play parameters, so host must already be bound.
     */
    public final void initPresenter() {
        presenter = new PtzPresetPresenter(getActivity(), this, DataCenter.getInstance().getCurrentDevId(), host.getPlayParam());
        presenter.init();
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }

    /**
     * Only stores the flag; buttons and adapters pick it up on the next updateTourButtons call or
     * page rebuild.
     */
    public void setEditMode(boolean tourMode) {
        this.tourMode = tourMode;
    }

    /** The kind of panel the host opens (the monitor screen passes 1); kept for the host. */
    public int type;

    public void setType(int type) {
        this.type = type;
    }

    public static PresetListener getPresenter(PresetFragment presetFragment) {
        return presetFragment.presenter;
    }

    public static List getPresetList(PresetFragment presetFragment) {
        return presetFragment.presetList;
    }

    public static MorePopupWindow getPopupMenu(PresetFragment presetFragment) {
        return presetFragment.popupMenu;
    }

    /**
     * Always hides the wait dialog. Only a message whose arg1 is -10005 also shows the timeout
     * dialog; other errors show nothing.
     */
    @Override
    public void showError(Message msg, MsgContent ex, String json) {

        hideWaitDialog();
        if (msg != null && msg.arg1 == -10005) {
            CommonDialogs.showOkButtonDialog(getContext(), FunSDK.TS("EE_DVR_SDK_TIMEOUT"), null, false);
        }

    }

    /**
     * Page cap used by getPageCount once there are 32 or more presets.
     */
    public static int maxPageCount = 8;

    /**
     * 打开编辑列表
     */
    public final void openPresetEditor() {
        // Passes the current list to the edit-all screen with mode 1, unless a tour is running.
        if (!isTourRunning) {
            PresetEditAllActivity.startEditAll(getContext(), 1, presetList);
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a PresetKeypad over a freshly inflated view wired to the presenter and places it in a
     * dialog 80% of the screen width.
     */
    public final void showPresetPopup() {
        PresetKeypad presetKeypad = new PresetKeypad();
        View anchorView = LayoutInflater.from(getContext()).inflate(R.layout.view_preset_layout, null);
        presetKeypad.bind(anchorView, presenter);
        presetKeypad.dialog = CommonDialogs.createViewDialog(getContext(), presetKeypad.rootView, false, (int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT, null);
    }

    /**
     * 增加预置点
     */
    public final void showAddPresetDialog() {
        if (!isTourRunning) {
            CommonDialogs.showEditTextDialogDefault(getActivity(), FunSDK.TS("TR_Preset_Named"), null, FunSDK.TS("TR_Preset_Named_Tips"),
                    16, new EditTextDialog.EditTextListener() {
                        @Override
                        public void onConfirm(String name) {
                            int wordCount = name.length();
                            // A blank name becomes the FunSDK.TS("preset") text followed by the
                            // next free id, such as a 3 when ids 1, 2 and 4 exist.
                            if (StringUtils.isStringNULL(name)) {
                                name = FunSDK.TS("preset") + getNextPresetId(PresetFragment.this);
                            }

                            if (null == getPresetList(PresetFragment.this)) return;

                            // At most 32 presets are allowed, and the id sent to the presenter is
                            // again the smallest unused one.
                            if (getPresetList(PresetFragment.this).size() >= 32) {
                                Toast.makeText(getContext(), FunSDK.TS("TR_Add_limit_reached"), Toast.LENGTH_SHORT).show();
                            } else {
                                getPresenter(PresetFragment.this).addPreset(getNextPresetId(PresetFragment.this), name);
                            }
                        }
                    }, true);
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onButtonCheck(ButtonCheck buttonCheck, boolean isChecked) {

        // Each check button runs one action, and false is returned to ButtonCheck in every case.
        switch (buttonCheck.getId()) {
            case R.id.edit_ptz:
                showPtzEditor();
                break;
            case R.id.edit_360tour:
                showUnsupportedToast();
                break;
            case R.id.edit_add_preset:
                showAddPresetDialog();
                break;
            case R.id.edit_set:
                openPresetEditor();
                break;
        }
        return false;
    }

    /**
     * 隐藏预置点面板
     */
    public final void showPtzEditor() {
        // Hides this fragment with the bottom slide animations and collapses the pager to zero
        // size; onHiddenChanged restores the pager when the fragment is shown again.
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_bottom_in, R.anim.quick_bottom_out);

        transaction.hide(this).commit();

        viewPager.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

        // hideListener is optional; when set, it is told the panel is no longer active.
        if (null != hideListener) {
            hideListener.onActiveStateChanged(false);
        }
    }

    public void setHideListener(ActiveStateListener listener) {
        this.hideListener = listener;
    }

    public final void showUnsupportedToast() {
        Toast.makeText(activity, "暂不支持", Toast.LENGTH_SHORT).show();
    }

}
