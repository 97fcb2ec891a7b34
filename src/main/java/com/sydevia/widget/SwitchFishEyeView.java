/*
 * Shows fisheye view controls for a BasePlayer and turns button presses into player calls such as
 * setCameraMount and setWindowShape. The constructor inflates one layout, adds it to this view,
 * and registers this object as listener on every toggle and image button. The layout holds two
 * control sets, a 180 panel and a side panel with mount and mode groups; setFishShow uses
 * per-device, per-channel preference flags to pick which one appears. Button highlights are
 * rebuilt from player.getZoomState and getWindowState. The installMode field decides which tagged
 * mode buttons stay visible.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jftech.jficsee.R;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.media.PlayVideoWnd;
import com.xmgl.vrsoft.VRSoftGLView;

import java.util.ArrayList;

import fisheye.BasePlayer;
import common.PreferenceStore;

/**
 * Acts as listener for its own check buttons, for its plain image buttons, and for the player's
 * view-change callback, which showFish180Panel registers.
 */
public class SwitchFishEyeView extends LinearLayout
        implements ButtonCheck.OnButtonCheckListener,
        View.OnClickListener,
        VRSoftGLView.OnViewChangedListener {

    /**
     * Most methods call this without a null check; only setExpandOnOpen and showFish180Panel test
     * it first.
     */
    public BasePlayer player;
    public View rootView;
    /**
     * Set to true by both show methods; nothing in this class sets it back to false.
     */
    public boolean fishShown = false;
    /**
     * When true, the 180 panel opens in shape 5 with the other-mode row hidden, and
     * hideFish180Panel applies shape 5 again on close.
     */
    public boolean expandOnOpen = false;
    /**
     * Starts at -1, so the first mount selection always differs and always re-filters the mode
     * buttons. 0 follows the top-mount button (camera mount 0) and 1 follows the left-mount button
     * (camera mount 1); any other value hides every tagged mode view.
     */
    public int installMode = -1;
    /**
     * Set in setFishShow from the device type; picks leftMirrorModeTags in setVisible, hides the
     * mount buttons in setFishInstallSel, and forces camera mount 1 when the side menu opens.
     */
    public boolean is360Mode = false;
    public Context ctx;

    // 180鱼眼控制栏
    public LinearLayout fish180Controls;
    public LinearLayout leftControls;
    public LinearLayout fish180Layout;
    public LinearLayout otherModeLayout;
    public LinearLayout modeLayout;

    public ImageView fish180OpenButton;
    public ImageView fish180CloseButton;
    public ButtonCheck fish180BallButton;
    public ButtonCheck fish180RectangleButton;
    public ButtonCheck fish180CylinderButton;
    public ButtonCheck fish180FourRButton;
    public ButtonCheck fish180ThreeRButton;

    // 侧边鱼眼控制栏
    public RelativeLayout switchLayout;
    public ImageView installButton;
    public ImageView installCloseButton;
    public ButtonCheck installLeftButton;
    public ButtonCheck installTopButton;

    public ButtonCheck modeBallButton;
    public ButtonCheck modeRectangleButton;
    public ButtonCheck modeHatButton;
    public ButtonCheck modeBowlButton;
    public ButtonCheck modeCylinderButton;
    public ButtonCheck modeFourRButton;
    public ButtonCheck modeTwoRButton;
    public ButtonCheck modeL2RButton;
    public ButtonCheck modeO5RButton;
    public ButtonCheck modeBowlRightButton;

    // 侧边鱼眼菜单的显示和隐藏的动画
    public ScaleAnimation showAnim;
    public ScaleAnimation hideAnim;

    /**
     * Parses the view's tag as a String holding an integer and looks for it in the list chosen by
     * installMode and is360Mode; the list entries are unboxed, so the match is by value. Example:
     * tag "5" with installMode 0 is not in topModeTags, so the view becomes GONE; with installMode
     * 1 it is in leftModeTags, so it becomes VISIBLE. A tag that is not a String throws
     * ClassCastException, and one that is not numeric throws NumberFormatException.
     */
    private void setVisible(final View v) {
        boolean still;
        if (installMode == 0) {
            still = topModeTags
                    .stream()
                    .anyMatch(x -> Integer.parseInt((String) v.getTag()) == x);
        } else if (installMode == 1) {
            if (is360Mode) {
                still = leftMirrorModeTags.stream().anyMatch(x -> Integer.parseInt((String) v.getTag()) == x);
            } else {
                still = leftModeTags.stream().anyMatch(x -> Integer.parseInt((String) v.getTag()) == x);
            }
        } else {
            // With no known mount (for example the initial -1), every tagged view is hidden.
            still = false;
        }

        if (still) { // 判断是否显示
            v.setVisibility(VISIBLE);
        } else {
            v.setVisibility(GONE);
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck btn, boolean isChecked) {
        boolean bRet = true;
        int nId = btn.getId();
        switch (nId) {
            case R.id.fish_install_left: {
                // Choosing a mount clears both groups, sets the mount, returns the view to shape
                // 0, and marks the ball button to match that shape.
                resetInstallButtons(0);
                resetModeButtons(0);
                player.setCameraMount(1);
                player.setWindowShape(0);
                modeBallButton.setBtnValue(1);
                // The button list is re-filtered only when the mount really changes. The explicit
                // GONE runs after applyTagVisibility, so it overrides whatever the tags decided
                // for the bowl button.
                if (installMode != 1) {
                    installMode = 1;
                    applyTagVisibility(modeLayout);
                    modeBowlButton.setVisibility(GONE);
                }
                break;
            }
            case R.id.fish_install_top: {
                resetInstallButtons(0);
                resetModeButtons(0);
                player.setCameraMount(0);
                player.setWindowShape(0);
                modeBallButton.setBtnValue(1);
                if (installMode != 0) {
                    installMode = 0;
                    applyTagVisibility(modeLayout);
                    // For the top mount, the right-hand bowl variant is hidden instead, so only
                    // one of the two bowl buttons can remain.
                    modeBowlRightButton.setVisibility(GONE);
                }
                break;
            }
            case R.id.fish_mode_ball: {
                resetModeButtons(0);
                player.setWindowShape(0);
                break;
            }
            case R.id.fish_mode_rectangle: {
                resetModeButtons(0);
                player.setWindowShape(5);
                break;
            }
            case R.id.fish_mode_hat: {
                resetModeButtons(0);
                player.setWindowShape(1);
                break;
            }
            case R.id.fish_mode_bowl: {
                resetModeButtons(0);
                player.setWindowShape(2);
                break;
            }
            case R.id.fish_mode_cylinder: {
                resetModeButtons(0);
                player.setWindowShape(3);
                break;
            }
            // Sends the same shape 2 as the plain bowl button; the two differ only in which one is
            // visible for the current mount.
            case R.id.fish_mode_bowl_right: {
                resetModeButtons(0);
                player.setWindowShape(2);
                break;
            }
            case R.id.fish_mode_2r: {
                resetModeButtons(0);
                player.setWindowShape(6);
                break;
            }
            case R.id.fish_mode_4r: {
                resetModeButtons(0);
                player.setWindowShape(7);
                break;
            }
            case R.id.fish_mode_O5R: {
                resetModeButtons(0);
                player.setWindowShape(8);
                break;
            }
            case R.id.fish_mode_l2R: {
                resetModeButtons(0);
                player.setWindowShape(9);
                break;
            }
            // The 180 cases clear only the 180 group and leave the side-panel buttons untouched.
            case R.id.fish180_ball: {
                resetFish180Buttons(0);
                player.setWindowShape(0);
                break;
            }
            case R.id.fish180_rectangle: {
                resetFish180Buttons(0);
                player.setWindowShape(5);
                break;
            }
            case R.id.fish180_cylinder: {
                resetFish180Buttons(0);
                player.setWindowShape(3);
                break;
            }
            case R.id.fish180_4r: {
                resetFish180Buttons(0);
                player.setWindowShape(7);
                break;
            }
            case R.id.fish180_3r: {
                resetFish180Buttons(0);
                player.setWindowShape(10);
                break;
            }
            default:
                bRet = false;
                break;
        }
        return bRet;
    }

    @Override
    public void onViewChanged(int op, int type) {
        fish180Layout.setVisibility(GONE);
        fish180OpenButton.setVisibility(VISIBLE);
    }

    /**
     * Gives the same value to every button in the group; callers pass 0 to clear the group before
     * one button is marked with 1.
     */
    public void resetFish180Buttons(int value) {
        fish180BallButton.setBtnValue(value);
        fish180RectangleButton.setBtnValue(value);
        fish180CylinderButton.setBtnValue(value);
        fish180FourRButton.setBtnValue(value);
        fish180ThreeRButton.setBtnValue(value);
    }

    public void resetInstallButtons(int value) {
        installLeftButton.setBtnValue(value);
        installTopButton.setBtnValue(value);
    }

    public void resetModeButtons(int value) {
        modeBallButton.setBtnValue(value);
        modeRectangleButton.setBtnValue(value);
        modeHatButton.setBtnValue(value);
        modeBowlButton.setBtnValue(value);
        modeCylinderButton.setBtnValue(value);
        modeFourRButton.setBtnValue(value);
        modeTwoRButton.setBtnValue(value);
        modeL2RButton.setBtnValue(value);
        modeO5RButton.setBtnValue(value);
        modeBowlRightButton.setBtnValue(value);
    }

    /**
     * Values are compared with the integer tags of modeLayout's children in setVisible. The
     * initial capacities are only hints: leftModeTags is sized for 2 but gets 5 entries and grows.
     */
    public final static ArrayList<Integer> topModeTags = new ArrayList<>(7);
    public final static ArrayList<Integer> leftModeTags = new ArrayList<>(2);
    /**
     * Holds the same five values as leftModeTags, so in the shown code is360Mode does not change
     * which buttons are filtered in or out.
     */
    public final static ArrayList<Integer> leftMirrorModeTags = new ArrayList<>(5);

    static {
        topModeTags.add(0);
        topModeTags.add(8);
        topModeTags.add(9);
        topModeTags.add(2);
        topModeTags.add(3);
        topModeTags.add(7);
        topModeTags.add(6);

        leftModeTags.add(0);
        leftModeTags.add(5);
        leftModeTags.add(8);
        leftModeTags.add(2);
        leftModeTags.add(6);

        leftMirrorModeTags.add(0);
        leftMirrorModeTags.add(5);
        leftMirrorModeTags.add(8);
        leftMirrorModeTags.add(2);
        leftMirrorModeTags.add(6);
    }

    /**
     * Walks the children of vg. An untagged ViewGroup is descended into. A tagged view, whether a
     * group or a leaf, is shown or hidden as a whole without looking inside it. Untagged leaf
     * views are left as they are. A null vg does nothing.
     */
    public final void applyTagVisibility(final ViewGroup vg) {
        if (vg == null) {
            return;
        }

        final int cnt = vg.getChildCount();
        for (int i = 0; i < cnt; ++i) {
            final View v = vg.getChildAt(i);
            if (v instanceof ViewGroup) {
                if (v.getTag() == null) { // 此伪类型的view可以没有标签
                    applyTagVisibility((ViewGroup) v);
                    continue;
                }
            }

            if (v.getTag() != null) {
                setVisible(v);
            }
        }
    }

    public BasePlayer getPlayer() {
        return player;
    }

    public boolean isFishShown() {
        return fishShown;
    }

    // 隐藏180鱼眼
    public void hideFish180Panel() {
        // 收缩鱼眼
        if (fish180Controls.getVisibility() == VISIBLE) {
            // The visibility check must run before the lines below hide the controls, otherwise
            // shape 5 would never be restored.
            if (expandOnOpen) {
                player.setWindowShape(5);
            }
        }
        // Hides the row, the controls and the open button, so nothing from the 180 panel remains
        // on screen.
        fish180Layout.setVisibility(GONE);
        fish180Controls.setVisibility(GONE);
        fish180OpenButton.setVisibility(GONE);
    }

    // 隐藏360鱼眼控制排列
    public void hideFishControls() {
        leftControls.setVisibility(GONE);
        installButton.setVisibility(GONE);
        installCloseButton.setVisibility(GONE);
        // The wall-close view has no field, so it is looked up in rootView on each call.
        rootView.findViewById(R.id.fish_mode_wall_close).setVisibility(GONE);
        switchLayout.setVisibility(GONE);
        switchLayout.startAnimation(hideAnim);
    }

    /**
     * Clears the 180 group first, then marks rectangle (shape 5) when expanding, so exactly one
     * button ends up marked. Hiding otherModeLayout limits the choices in the expanded state. The
     * panel is shown in both branches.
     */
    public void setExpandOnOpen(boolean expand) {
        expandOnOpen = expand;
        resetFish180Buttons(0);
        if (expand) {
            if (player != null) {
                player.setWindowShape(5);
            }
            setFish180ModeSel(5);
            otherModeLayout.setVisibility(GONE);
        } else {
            otherModeLayout.setVisibility(VISIBLE);
        }
        this.showFish180Panel();
    }

    /**
     * Marks the mode and mount buttons from the player's current state, then shows the side panel.
     * setFishInstallSel can change installMode and re-filter the buttons along the way.
     */
    public void refreshSelection() {
        resetModeButtons(0);
        setFishModeSel(player.getZoomState());
        resetInstallButtons(0);
        setFishInstallSel(player.getWindowState());
        this.showFish360Panel();
    }

    /**
     * Set at construction and updated only on the first shouldAutoExpand call that gets past the
     * manifest check.
     */
    public long lastShowTime = SystemClock.uptimeMillis();

    public boolean firstShow = true;

    /**
     * Auto-expansion is off when the manifest meta-data flag is false or missing, since
     * Bundle.getBoolean defaults to false. If the package lookup fails, the error is printed and
     * the flag is treated as on. The first call returns true and stamps the time; later calls
     * return true only within 1000 ms of that stamp. Example: first call at 5000 gives true, a
     * call at 5600 gives true, and a call at 6200 gives false.
     */
    public boolean shouldAutoExpand() {
        try {
            ApplicationInfo appInfo = ctx.getApplicationContext().getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            boolean expandMenu = appInfo.metaData.getBoolean("EXPAND_FISHEYE_MENU_WHENOPEN"); // 是否自动展开菜单
            if (!expandMenu) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (firstShow) {
            firstShow = false;
            lastShowTime = SystemClock.uptimeMillis();
            return true;
        }

        long curTime = SystemClock.uptimeMillis();
        return lastShowTime + 1000 > curTime;
    }

    @Override
    public void onClick(View view) {
        // Handles the plain image buttons: opening and closing the side menu, and opening and
        // closing the 180 row.
        switch (view.getId()) {
            // Opening the side menu clears and re-marks both groups from the player. In 360 mode
            // the mount is forced to 1 before the state is read back.
            case R.id.fish_install: {
                installButton.setVisibility(GONE);
                installCloseButton.setVisibility(VISIBLE);
                switchLayout.setVisibility(VISIBLE);
                resetModeButtons(0);
                if (is360Mode) {
                    player.setCameraMount(1);
                }
                setFishModeSel(player.getZoomState());
                resetInstallButtons(0);
                setFishInstallSel(player.getWindowState());
                switchLayout.startAnimation(showAnim);
                break;
            }
            case R.id.fish_install_close: {
                installButton.setVisibility(VISIBLE);
                installCloseButton.setVisibility(GONE);
                // INVISIBLE keeps the menu's layout space, unlike the GONE used in
                // hideFishControls.
                switchLayout.setVisibility(INVISIBLE);
                switchLayout.startAnimation(hideAnim);
            }
            break;
            // Shows the 180 row and marks the button for the player's current shape; the reset
            // beforehand prevents two buttons from being marked at once.
            case R.id.fish180_open: {
                fish180Layout.setVisibility(VISIBLE);
                fish180OpenButton.setVisibility(GONE);
                resetFish180Buttons(0);
                setFish180ModeSel(player.getZoomState());
                break;
            }
            case R.id.fish180_close: {
                fish180Layout.setVisibility(GONE);
                fish180OpenButton.setVisibility(VISIBLE);
                break;
            }
        }
    }

    /**
     * Passes both listeners straight to the player.
     */
    public void setPlaybackListener(
            PlayVideoWnd.PlaybackCallback playbackCallback,
            View.OnClickListener listener) {
        player.setButtonListener(playbackCallback, listener);
    }

    /**
     * Acts only when the menu is visible, so the hide animation never plays on a menu that is
     * already collapsed.
     */
    public void collapseInstallMenu() {
        if (switchLayout.getVisibility() == VISIBLE) {
            switchLayout.setVisibility(INVISIBLE);
            installCloseButton.setVisibility(GONE);
            installButton.setVisibility(VISIBLE);
            switchLayout.startAnimation(hideAnim);
        }
    }

    /**
     * Marks one button for shapes 0, 5, 3, 7 and 10; any other shape marks none. It does not clear
     * the others, so callers reset the group first.
     */
    public void setFish180ModeSel(int shape) {
        switch (shape) {
            case 0: {
                fish180BallButton.setBtnValue(1);
                break;
            }
            case 5: {
                fish180RectangleButton.setBtnValue(1);
                break;
            }
            case 3: {
                fish180CylinderButton.setBtnValue(1);
                break;
            }
            case 7: {
                fish180FourRButton.setBtnValue(1);
                break;
            }
            case 10:
                fish180ThreeRButton.setBtnValue(1);
                break;
        }
    }

    /**
     * The controls container is always visible; shouldAutoExpand only decides whether the expanded
     * row or the single open button is shown.
     */
    public void setFish180Visible() {
        boolean expand = this.shouldAutoExpand();
        if (expand) {
            fish180Layout.setVisibility(VISIBLE);
            fish180Controls.setVisibility(VISIBLE);
            fish180OpenButton.setVisibility(GONE);
        } else {
            fish180Layout.setVisibility(GONE);
            fish180Controls.setVisibility(VISIBLE);
            fish180OpenButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Window state 0 selects top and 1 selects left; any other value marks nothing and leaves
     * installMode unchanged. Both cases show the wall-close view.
     */
    public void setFishInstallSel(int windowState) {
        switch (windowState) {
            case 0: {
                installTopButton.setBtnValue(1);
                rootView.findViewById(R.id.fish_mode_wall_close).setVisibility(VISIBLE);
                if (installMode != 0) {
                    installMode = 0;
                    applyTagVisibility(modeLayout);
                    modeBowlRightButton.setVisibility(GONE);
                }
            }
            break;
            case 1: {
                installLeftButton.setBtnValue(1);
                rootView.findViewById(R.id.fish_mode_wall_close).setVisibility(VISIBLE);
                // The extra visibility changes run only when the mount changes. In 360 mode both
                // mount buttons and the plain bowl are hidden; otherwise the mount buttons are
                // restored and the right-hand bowl is hidden.
                if (installMode != 1) {
                    installMode = 1;
                    applyTagVisibility(modeLayout);
                    if (is360Mode) {
                        installTopButton.setVisibility(GONE);
                        modeBowlButton.setVisibility(GONE);
                        installLeftButton.setVisibility(GONE);
                    } else {
                        installTopButton.setVisibility(VISIBLE);
                        modeBowlRightButton.setVisibility(GONE);
                        installLeftButton.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Zoom state 2 marks both bowl variants because both send shape 2, and only the one that suits
     * the mount is visible. States not listed, such as 10, mark nothing.
     */
    public void setFishModeSel(int zoomState) {
        switch (zoomState) {
            case 0: {
                this.modeBallButton.setBtnValue(1);
                break;
            }
            case 5: {
                modeRectangleButton.setBtnValue(1);
                break;
            }
            case 1: {
                modeHatButton.setBtnValue(1);
                break;
            }
            case 2: {
                modeBowlButton.setBtnValue(1);
                modeBowlRightButton.setBtnValue(1);
                break;
            }
            case 3: {
                modeCylinderButton.setBtnValue(1);
                break;
            }
            case 7: {
                modeFourRButton.setBtnValue(1);
                break;
            }
            case 6: {
                modeTwoRButton.setBtnValue(1);
                break;
            }
            case 9: {
                modeL2RButton.setBtnValue(1);
                break;
            }
            case 8: {
                modeO5RButton.setBtnValue(1);
                break;
            }
        }
    }

    /**
     * The preference keys join a prefix, the serial and the channel; for example, sn "ABC" and
     * channel 1 read "is_fish_sw_360ABC1". The 360 flag is checked first and wins when both are
     * set. If neither flag is set, no panel is shown.
     */
    public void setFishShow(String sn, int channel) {
        if (PreferenceStore.getInstance(ctx)
                .getBoolean("is_fish_sw_360" + sn + channel, false)) { // 360鱼眼显示
            final int deviceTypeOrZero = DataCenter.getInstance().getDeviceTypeOrZero(sn);
            // Device type 21 switches on both is360Mode and the player's doorbell wall mode; any
            // other type switches both off.
            if (deviceTypeOrZero == 21) {
                is360Mode = true;
                player.setDoorbellWallMode(true);
            } else {
                is360Mode = false;
                player.setDoorbellWallMode(false);
            }
            this.showFish360Panel();
        } else if (PreferenceStore.getInstance(ctx)
                .getBoolean("is_fish_sw_180" + sn + channel, false)) {  // 180鱼眼显示
            this.showFish180Panel();
        }
    }

    /**
     * Both branches show leftControls and the wall-close view. When expanded, the menu appears at
     * once without showAnim; otherwise it stays INVISIBLE behind the install button.
     */
    public void setFishVisible() {
        boolean expand = this.shouldAutoExpand();
        if (expand) {
            installButton.setVisibility(GONE);
            installCloseButton.setVisibility(VISIBLE);
            switchLayout.setVisibility(VISIBLE);
            leftControls.setVisibility(VISIBLE);
            rootView.findViewById(R.id.fish_mode_wall_close).setVisibility(VISIBLE);
        } else {
            leftControls.setVisibility(VISIBLE);
            installButton.setVisibility(VISIBLE);
            installCloseButton.setVisibility(GONE);
            rootView.findViewById(R.id.fish_mode_wall_close).setVisibility(VISIBLE);
            switchLayout.setVisibility(INVISIBLE);
        }
    }

    public void showFish360Panel() {
        setFishVisible();
        fishShown = true;
    }

    // 显示180鱼眼
    public void showFish180Panel() {
        // 显示控制按钮
        setFish180Visible();
        fishShown = true;

        // The listeners are bound only when a player exists, and they are bound again on every
        // call.
        if (player != null) {
            // 绑定鱼眼回调
            player.setVrShapeListener(this);
            player.setGestureListener(gestureListener);
        }
    }

    /**
     * Every callback returns false. Only onFling does any work.
     */
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            // Only a one-finger fling while the 180 controls are visible counts.
            if (e2.getPointerCount() != 1 || fish180Controls.getVisibility() != VISIBLE) {
                return false;
            }

            // A fling changes rectangle (shape 5) to ball (shape 0); other shapes stay as they
            // are. It returns false even after the change.
            int zoom = player.getZoomState();
            if (zoom == 5) {
                player.setWindowShape(0);
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }
    };

    /**
     * Leaves player, ctx and all view fields null, so only the two-argument constructor produces a
     * view the other methods can use.
     */
    public SwitchFishEyeView(Context context) {
        super(context);
    }

    public SwitchFishEyeView(Context context, BasePlayer player) {
        super(context);
        this.player = player;
        ctx = context;

        // Inflates through the application context with no parent, then adds the result as this
        // layout's only child further down.
        rootView = ((LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.switchfisheye, null);

        otherModeLayout =
                (LinearLayout) rootView.findViewById(R.id.fish180_other_mode);
        fish180Controls = (LinearLayout) rootView.findViewById(R.id.fish_controls180);
        fish180Layout = (LinearLayout) rootView.findViewById(R.id.fish180_ll);
        fish180OpenButton = (ImageView) rootView.findViewById(R.id.fish180_open);
        fish180CloseButton = (ImageView) rootView.findViewById(R.id.fish180_close);

        fish180BallButton = (ButtonCheck) rootView.findViewById(R.id.fish180_ball);
        fish180RectangleButton =
                (ButtonCheck) rootView.findViewById(R.id.fish180_rectangle);
        fish180CylinderButton =
                (ButtonCheck) rootView.findViewById(R.id.fish180_cylinder);
        fish180FourRButton = (ButtonCheck) rootView.findViewById(R.id.fish180_4r);
        fish180ThreeRButton = (ButtonCheck) rootView.findViewById(R.id.fish180_3r);

        fish180OpenButton.setOnClickListener(this);
        fish180CloseButton.setOnClickListener(this);
        fish180BallButton.setOnButtonClick(this);
        fish180RectangleButton.setOnButtonClick(this);
        fish180CylinderButton.setOnButtonClick(this);
        fish180FourRButton.setOnButtonClick(this);
        fish180ThreeRButton.setOnButtonClick(this);
        leftControls = (LinearLayout) rootView.findViewById(R.id.fish_controls_left);
        // The side-panel views are looked up inside leftControls, so their ids must sit under
        // fish_controls_left in the layout.
        switchLayout = (RelativeLayout) leftControls.findViewById(R.id.fish_switch);
        installButton = (ImageView) leftControls.findViewById(R.id.fish_install);
        installCloseButton =
                (ImageView) leftControls.findViewById(R.id.fish_install_close);
        installLeftButton =
                (ButtonCheck) leftControls.findViewById(R.id.fish_install_left);
        installTopButton =
                (ButtonCheck) leftControls.findViewById(R.id.fish_install_top);
        modeBallButton = (ButtonCheck) leftControls.findViewById(R.id.fish_mode_ball);
        modeRectangleButton =
                (ButtonCheck) leftControls.findViewById(R.id.fish_mode_rectangle);
        modeHatButton = (ButtonCheck) leftControls.findViewById(R.id.fish_mode_hat);
        modeBowlButton = (ButtonCheck) leftControls.findViewById(R.id.fish_mode_bowl);
        modeCylinderButton =
                (ButtonCheck) leftControls.findViewById(R.id.fish_mode_cylinder);
        modeFourRButton = (ButtonCheck) leftControls.findViewById(R.id.fish_mode_4r);
        modeTwoRButton = (ButtonCheck) leftControls.findViewById(R.id.fish_mode_2r);
        modeO5RButton = (ButtonCheck) leftControls.findViewById(R.id.fish_mode_O5R);
        modeL2RButton = (ButtonCheck) leftControls.findViewById(R.id.fish_mode_l2R);
        modeLayout = (LinearLayout) leftControls.findViewById(R.id.fish_mode_ll);
        modeBowlRightButton =
                (ButtonCheck) leftControls.findViewById(R.id.fish_mode_bowl_right);

        installButton.setOnClickListener(this);
        installCloseButton.setOnClickListener(this);
        installLeftButton.setOnButtonClick(this);
        installTopButton.setOnButtonClick(this);
        modeBallButton.setOnButtonClick(this);
        modeRectangleButton.setOnButtonClick(this);
        modeHatButton.setOnButtonClick(this);
        modeBowlButton.setOnButtonClick(this);
        modeCylinderButton.setOnButtonClick(this);
        modeFourRButton.setOnButtonClick(this);
        modeTwoRButton.setOnButtonClick(this);
        modeO5RButton.setOnButtonClick(this);
        modeL2RButton.setOnButtonClick(this);
        modeBowlRightButton.setOnButtonClick(this);

        this.addView(rootView);
        // Scales from x 0 to 1 with y fixed at 1; with no pivot given, the scale is anchored at
        // the view's left edge.
        showAnim = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1f);
        hideAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1f);
        showAnim.setDuration(120);
        hideAnim.setDuration(120);
    }

}
