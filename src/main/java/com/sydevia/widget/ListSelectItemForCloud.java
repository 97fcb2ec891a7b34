/*
 * Builds a list row for cloud features: a title, tip, right text, left and right icons, and an
 * optional multi-state switch. It can also hold an expandable extra area with a seek bar, roller,
 * spinner or frame, chosen by extraMode. The constructor only inflates the layout and reads XML
 * attributes into public fields. onFinishInflate then finds the child views and applies those
 * fields, so most setters assume it has already run. Tapping the right icon flips rightValue
 * between 0 and 1, which swaps the icon and opens or closes the extra area, hiding surrounding
 * views while it is open and restoring them afterwards.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.spinner.ExtraSpinnerAdapter;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.ui.controls.MoreSelectSwitch;
import com.ui.controls.XCRoundRectImageView;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.ui.controls.rollerradiogroup.RollerRadioGroup;

import java.util.HashMap;

import common.ClickGuard;

/**
 * T is the type of the first view inflated from the right extra layout resource; M is the value
 * type carried by the extra spinner.
 */
public class ListSelectItemForCloud<T extends View, M> extends LinearLayout implements View.OnClickListener {
    public TextView tipView, rightTextView;
    public LinearLayout contentLayout, leftContent;
    public ViewGroup tipExView;
    public ImageView rightImage = null;
    public XCRoundRectImageView leftImage = null;
    public MoreSelectSwitch moreSelectSwitch;
    public FrameLayout rightExViewLayout, tipExViewLayout;
    public FrameLayout extraContent, extraFrameLayout;
    public T rightExtraView;
    public SeekBar extraSeekBar;
    public RollerRadioGroup extraRoller;
    public ExtraSpinner<M> extraSpinner;
    public View topLine, bottomLine;

    public ViewStub extraViewStub;

    /**
     * Selects the extra area: 0 none, 1 seek bar, 2 roller, 3 spinner, 4 free frame layout; any
     * nonzero value inflates the stub in onFinishInflate.
     */
    public int extraMode = 0;
    public String titleText, tipText, rightText;
    public float titleSize, tipSize, rightTextSize;
    public int rightTextColor;
    public float leftMargin;
    public int titleColor, tipColor;
    /**
     * Index 0 and 1 hold the drawables for state 0 and 1; leftValue and rightValue index these
     * arrays directly, so they must stay 0 or 1.
     */
    public int[] leftImageResources = new int[2];
    public int[] rightImageResources = new int[2];
    public int rightExViewLayoutRes, tipExViewLayoutRes;
    public boolean rightClickable, showTopLine, showBottomLine;
    public float paddingStart, paddingEnd, paddingTop, paddingBottom;
    public float leftImgRadius;
    public int lineColor;
    public float lineMargin;
    public float leftImageWidth, leftImageHeight;
    public boolean titleSingleLine;
    public boolean clickFeedbackEnabled;
    public int titleTypeface;
    /**
     * Checked only by the right icon toggle; setEnable changes it without touching the enabled
     * state of any view.
     */
    public boolean enabledFlag = true;
    public boolean switchVisible;
    public int switchCount;
    public int switchOpenColor;
    public int switchCloseColor;
    public float tipPaddingTop;

    public OnRightClickListener rightClickListener;
    public OnLeftClickListener leftClickListener;
    public OnClickListener clickListener;

    public int leftValue, rightValue;

    /**
     * Keyed by the hash code of sibling views changed while the extra area is open; for title bars
     * the value is the bottom line state to restore, for other views it is always true. Created
     * lazily in applyExtraVisibility.
     */
    public HashMap<Integer, Boolean> hiddenViewStates;

    public ExtraSpinnerAdapter.OnItemSelectListener extraSpinnerItemListener;

    public interface OnRightClickListener {
        void onRightClick(ListSelectItemForCloud item, View view);
    }

    public interface OnLeftClickListener {

    }

    public ListSelectItemForCloud(Context context) {
        this(context, null);
    }

    public ListSelectItemForCloud(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListSelectItemForCloud(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.list_select_item_for_cloud, this, true);
        // Each attribute is read by its position in the ListSelectItem styleable array; the second
        // argument is the fallback used when the XML leaves it unset.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ListSelectItem);
        leftImageResources[0] = ta.getResourceId(9, 0);
        leftImageResources[1] = ta.getResourceId(10, 0);
        rightImageResources[0] = ta.getResourceId(13, 0);
        rightImageResources[1] = ta.getResourceId(14, 0);
        rightValue = ta.getInt(8, 0);
        titleText = ta.getString(35);
        titleColor = ta.getColor(19, 0);
        titleSize = ta.getDimension(21, getResources().getDimension(R.dimen.item_text_size));
        titleSingleLine = ta.getBoolean(20, false);
        tipColor = ta.getColor(17, getResources().getColor(R.color.hint_color));
        tipText = ta.getString(32);
        tipPaddingTop = ta.getDimension(34, 0);
        tipSize = ta.getDimension(18, getResources().getDimension(R.dimen.bottom_tip_text_size));
        rightText = ta.getString(3);
        rightTextColor = ta.getColor(4, 0);
        rightTextSize = ta.getDimension(5, getResources().getDimension(R.dimen.item_right_cap_size));
        lineColor = ta.getColor(22, 0);
        lineMargin = ta.getDimension(23, 0);
        extraMode = ta.getInt(7, 0);
        // Default margins and paddings are given in dp and converted to pixels so they scale with
        // screen density.
        leftMargin = ta.getDimension(38, dpToPx(8));
        rightExViewLayoutRes = ta.getResourceId(26, 0);
        tipExViewLayoutRes = ta.getResourceId(33, 0);
        rightClickable = ta.getBoolean(25, true);
        showTopLine = ta.getBoolean(30, true);
        showBottomLine = ta.getBoolean(27, false);
        paddingStart = ta.getDimension(1, dpToPx(15));
        paddingEnd = ta.getDimension(2, dpToPx(15));
        paddingTop = ta.getDimension(37, dpToPx(0));
        paddingBottom = ta.getDimension(36, dpToPx(0));
        leftImageWidth = ta.getDimension(12, 0);
        leftImageHeight = ta.getDimension(11, 0);
        clickFeedbackEnabled = ta.getBoolean(40, false);
        titleTypeface = ta.getInt(0, 0);
        switchCount = ta.getInt(31, 2);
        switchOpenColor = ta.getColor(24,context.getResources().getColor(R.color.theme_color));
        switchCloseColor = ta.getResourceId(24,context.getResources().getColor(R.color.btn_unselected));
        switchVisible = ta.getBoolean(29, false);

        // The TypedArray is returned to its pool here, so no attribute may be read from it
        // afterwards.
        ta.recycle();
    }

    public final int dpToPx(int dp) {
        // Scales by the display density and truncates toward zero, e.g. 15 dp at density 2.75
        // gives 41.25, so 41 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Must run after the stub is inflated, because the extra views are null before that; only the
     * listener for the active mode is set, and each writes the chosen value into the right text
     * view.
     */
    public final void initExtraListener() {
        if (extraMode == 1) {
            extraSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    TextView textView = findViewById(R.id.tv_right);
                    if (null != textView) {
                        // Shows the raw progress as text, e.g. progress 37 shows "37".
                        textView.setText("" + progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else if (extraMode == 2) {
            extraRoller.setOnRollerListener(new RollerRadioGroup.OnRollerListener() {
                @Override
                public void onRollerChanged(RollerRadioGroup rollerGroup, int position, int state) {
                    // The roller entry at the reported position is cast to String, so the roller
                    // data must hold strings.
                    String data = (String) rollerGroup.getData().get(position);
                    TextView textView = findViewById(R.id.tv_right);
                    if (null != textView) {
                        textView.setText("" + data);
                    }
                }
            });
        } else if (extraMode == 3) {
            // Spinner picks go through onExtraItemSelected, which also closes the extra area and
            // forwards the selection.
            extraSpinner.setOnExtraSpinnerItemListener((position, data, extend) -> onExtraItemSelected(position, data, extend));
        }

    }

    public ViewGroup getExtraFrameLayout() {
        return extraFrameLayout;
    }

    public M getExtraRightValue() {
        // Returns null when the item has no spinner, as in mode 0 where the stub is never
        // inflated.
        return null != extraSpinner ? extraSpinner.getSelectedValue() : null;
    }

    public RollerRadioGroup getExtraRoller() {
        // Throws unless the item is in roller mode, so callers never receive a roller that
        // onFinishInflate hid.
        if (extraMode != 2) {
            throw new RuntimeException("extraMode = " + extraMode + "，不应该获取ExtraRoller");
        }
        return extraRoller;
    }

    public SeekBar getExtraSeekbar() {
        // Throws unless the item is in seek bar mode.
        if (extraMode != 1) {
            throw new RuntimeException("extraMode = " + extraMode + " ，不应该获取ExtraSeekbar");
        }
        return extraSeekBar;
    }

    public ExtraSpinner<M> getExtraSpinner() {
        // Throws unless the item is in spinner mode.
        if (extraMode != 3) {
            throw new RuntimeException("extraMode = " + extraMode + "，不应该获取ExtraSpinner");
        }
        return extraSpinner;
    }

    public ImageView getImageLeft() {
        return leftImage;
    }

    public int getLeftValue() {
        return leftValue;
    }

    public T getRightExtraView() {
        return rightExtraView;
    }

    public String getRightText() {
        // Reads the live text of the right text view, or returns null when the layout has no such
        // view.
        TextView textView = findViewById(R.id.tv_right);
        if (null != textView) {
            return textView.getText().toString();
        }
        return null;
    }

    public int getRightValue() {
        return rightValue;
    }

    public View getRightView() {
        return findViewById(R.id.tv_right);
    }

    public int getSwitchState() {
        // Reports 0 both when the switch is hidden and when it is missing.
        if (switchVisible) {
            return null != moreSelectSwitch ? moreSelectSwitch.getSwitchState() : 0;
        }
        return 0;
    }

    public String getTip() {
        TextView textView = findViewById(R.id.tv_tip);
        return textView.getText().toString();
    }

    public ViewGroup getTipExView() {
        return tipExView;
    }

    public TextView getTitleView() {
        return findViewById(R.id.tv);
    }

    /**
     * 设置额外布局的展开和缩放
     *
     * @param isExpandView true 隐藏额外布局并恢复被隐藏的视图；false 显示额外布局并隐藏其他视图
     */
    public void setExtraVisible(boolean isExpandView) {
        // Uses the window's root view as the boundary, so sibling hiding climbs through every
        // ancestor below it.
        applyExtraVisibility(isExpandView, getRootView());
    }


    /**
     * 切换额外布局的显示，并隐藏或恢复 rootView 以内的其他视图
     *
     * @param isExpandView
     * @param rootView
     */
    public void applyExtraVisibility(boolean isExpandView, View rootView) {
        // Mode 0 has no extra views, so the call changes nothing.
        if (extraMode != 0) {
            extraContent.setVisibility(isExpandView ? View.GONE : View.VISIBLE);
            // Keeps rightValue in step with the view: collapsed is 0 and expanded is 1, and the
            // icon for that index is shown.
            rightValue = isExpandView ? 0 : 1;
            rightImage.setImageResource(rightImageResources[rightValue]);

            // Collapsing restores the configured bottom line; expanding always shows it as a
            // separator under the row.
            if (isExpandView) {
                setShowBottomLine(showBottomLine);
            } else {
                if (0 != lineColor && null != bottomLine) {
                    bottomLine.setBackgroundColor(lineColor);
                }
                bottomLine.setVisibility(View.VISIBLE);
            }
            if (null == hiddenViewStates) {
                hiddenViewStates = new HashMap<>();
            }
            // Starts from this item, so its own ancestors are kept while everything beside them is
            // hidden or restored.
            updateSiblingVisibility(isExpandView, rootView, this);

        }

    }

    /**
     * 逐级向上遍历父布局，隐藏或恢复 relatedCurrentRootView 以内的兄弟视图；
     * XTitleBar 只切换其底部分割线。隐藏时记录原来可见的视图，恢复时只显示记录过的视图。
     *
     * @param isExpandView           true 恢复，false 隐藏
     * @param relatedCurrentRootView 遍历到此布局为止
     * @param contentView            当前层级中不处理的视图，从它的父布局开始遍历
     */
    public final void updateSiblingVisibility(boolean isExpandView, View relatedCurrentRootView, ViewGroup contentView) {
        // Ends the recursion when either argument is missing.
        if (null == contentView || null == relatedCurrentRootView) {
            return;
        }

        ViewGroup parent = (ViewGroup) contentView.getParent();
        // Stops at the boundary view or at a view with no parent; the boundary's own children are
        // never touched.
        if (null == parent || parent == relatedCurrentRootView) {
            return;
        }

        int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = parent.getChildAt(index);
            // Skips this item and the ancestor just climbed from, so the path back to the item
            // stays visible.
            if (null == child || child == this || child == contentView) {
                continue;
            }
            // Compared by simple class name rather than instanceof, so a subclass with a different
            // name is hidden like any other view.
            if (XTitleBar.class.getSimpleName().equals(child.getClass().getSimpleName())) {
                //标题栏只控制底部分割线
                if (showTopLine) {
                    // Restores the saved line state only if one was saved when the area was
                    // opened.
                    if (isExpandView) {
                        if (hiddenViewStates.containsKey(child.hashCode())) {
                            Boolean state = hiddenViewStates.get(child.hashCode());
                            if (null != state) {
                                ((XTitleBar) child).setShowBottomLine(state);
                            }
                        }
                    } else {
                        // Saves the current line state before turning it off, so closing can put
                        // it back.
                        hiddenViewStates.put(child.hashCode(), ((XTitleBar) child).isShowBottomLine());
                        ((XTitleBar) child).setShowBottomLine(false);
                    }
                }
            } else {
                // Only views recorded as visible are shown again, with the show animation, and
                // their entries are removed; views that were already gone stay gone.
                if (isExpandView) {
                    if (hiddenViewStates.containsKey(child.hashCode())) {
                        child.setVisibility(View.VISIBLE);
                        child.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.show));
                        hiddenViewStates.remove(child.hashCode());
                    }
                } else {
                    // Records only views that were visible, then hides every sibling regardless of
                    // its prior state.
                    if (child.getVisibility() == View.VISIBLE) {
                        hiddenViewStates.put(child.hashCode(), true);
                    }
                    //设置隐藏
                    child.setVisibility(View.GONE);
                }
            }
        }

        // Climbs one level, passing the parent as the view to skip at the next level.
        updateSiblingVisibility(isExpandView, relatedCurrentRootView, parent);
    }

    @Override
    public void onClick(View v) {
        // 开启后拦截重复点击
        if (clickFeedbackEnabled && ClickGuard.getInstance().isRepeatClick(v.hashCode())) {
            // With feedback enabled, a tap that ClickGuard reports as a repeat for this view's
            // hash code is dropped before reaching the listener.
            return;
        }
        // Forwards to the listener stored by setOnClickListener.
        if (null != clickListener) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Extra views exist only after the stub inflates, so every extra field stays null in mode
        // 0.
        if (extraMode != 0) {
            extraViewStub = findViewById(R.id.extra_view_stub);
            // The stub gets the row's start and end padding so the extra area lines up with the
            // content above it.
            extraViewStub.setPadding((int) paddingStart, 0, (int) paddingEnd, 0);
            extraViewStub.inflate();
            extraContent = findViewById(R.id.extra_content);
            extraSeekBar = findViewById(R.id.extra_seekbar);
            extraRoller = findViewById(R.id.extra_roller);
            extraSpinner = findViewById(R.id.extra_spinner);
            extraFrameLayout = findViewById(R.id.extra_frame_layout);
            // Only the view for the current mode is shown, e.g. mode 3 shows the spinner and hides
            // the other three.
            extraSeekBar.setVisibility(extraMode == 1 ? View.VISIBLE : View.GONE);
            extraRoller.setVisibility(extraMode == 2 ? View.VISIBLE : View.GONE);
            extraSpinner.setVisibility(extraMode == 3 ? View.VISIBLE : View.GONE);
            extraFrameLayout.setVisibility(extraMode == 4 ? View.VISIBLE : View.GONE);
            initExtraListener();
        }

        contentLayout = findViewById(R.id.ll_content);
        contentLayout.setPadding((int) paddingStart, (int) paddingTop, (int) paddingEnd, (int) paddingBottom);

        leftContent = findViewById(R.id.left_content);
        ((MarginLayoutParams) leftContent.getLayoutParams()).leftMargin = (int) leftMargin;

        leftImage = findViewById(R.id.icon);
        if (null != leftImage) {
            // Uses leftValue, 0 unless changed earlier, to pick one of the two left drawables.
            leftImage.setImageResource(leftImageResources[leftValue]);
        }
        rightImage = findViewById(R.id.icon2);
        if (null != rightImage) {
            // With neither right drawable set the icon is hidden; otherwise rightValue from XML
            // picks which of the two is shown.
            if (rightImageResources[0] == 0 && rightImageResources[1] == 0) {
                rightImage.setVisibility(GONE);
            } else {
                rightImage.setVisibility(VISIBLE);
                rightImage.setImageResource(rightImageResources[rightValue]);
                rightImage.setClickable(rightClickable);
            }
        }
        moreSelectSwitch = findViewById(R.id.btn_switch);
        if (moreSelectSwitch != null) {
            moreSelectSwitch.setSwitchCount(switchCount);
            moreSelectSwitch.setOpenColorId(switchOpenColor);
            moreSelectSwitch.setCloseColorId(switchCloseColor);
            moreSelectSwitch.setClickable(rightClickable);
        }
        // A visible switch replaces the right icon.
        if (switchVisible) {
            rightImage.setVisibility(GONE);
            moreSelectSwitch.setVisibility(VISIBLE);
        } else {
            moreSelectSwitch.setVisibility(GONE);
        }
        rightExViewLayout = findViewById(R.id.right_ex_view_layout);
        // A custom right layout is inflated into its frame; its first child becomes rightExtraView
        // and the right icon is hidden.
        if (rightExViewLayoutRes != 0) {
            LayoutInflater.from(getContext()).inflate(rightExViewLayoutRes, rightExViewLayout, true);
            rightExtraView = (T) rightExViewLayout.getChildAt(0);
            rightExViewLayout.setVisibility(VISIBLE);
            rightImage.setVisibility(GONE);
        }
        tipExViewLayout = findViewById(R.id.tip_ex_view_layout);
        // A custom tip layout is inflated the same way, and its first child is kept as tipExView.
        if (tipExViewLayoutRes != 0) {
            LayoutInflater.from(getContext()).inflate(tipExViewLayoutRes, tipExViewLayout, true);
            tipExView = (ViewGroup) tipExViewLayout.getChildAt(0);
            tipExViewLayout.setVisibility(VISIBLE);
        }
        TextView textView = findViewById(R.id.tv);
        // Title styling applies only when a title came from XML; otherwise the layout's own style
        // remains.
        if (null != titleText && null != textView) {
            textView.setText(titleText);
            textView.setTextColor(titleColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            textView.setSingleLine(titleSingleLine);
            // titleTypeface is passed as a Typeface style constant such as Typeface.BOLD.
            textView.setTypeface(Typeface.defaultFromStyle(titleTypeface));
        }
        tipView = findViewById(R.id.tv_tip);
        if (null != tipView) {
            // The tip passes through FunSDK.TS before display, and an empty result hides the tip
            // view.
            String result = FunSDK.TS(tipText);
            if (TextUtils.isEmpty(result)) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(result);
                tipView.setTextColor(tipColor);
                tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipSize);
                // Top padding is overridden only when a nonzero value was given.
                if (tipPaddingTop != 0) {
                    tipView.setPadding(0, (int) tipPaddingTop, 0, 0);
                }
            }
        }
        rightTextView = findViewById(R.id.tv_right);
        // Without XML right text the right text view is hidden.
        if (null != rightText && null != rightTextView) {
            rightTextView.setText(rightText);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        } else {
            rightTextView.setVisibility(View.GONE);
        }
        topLine = findViewById(R.id.line1);
        // Line color is applied only to a line set to show and only when nonzero, so 0 keeps the
        // layout's color.
        if (showTopLine && 0 != lineColor && null != topLine) {
            topLine.setBackgroundColor(lineColor);
        }
        bottomLine = findViewById(R.id.line2);
        if (showBottomLine && 0 != lineColor && null != bottomLine) {
            bottomLine.setBackgroundColor(lineColor);
        }
        // The same margin is applied on both sides of each line.
        if (0 != lineMargin) {
            if (null != topLine) {
                ((MarginLayoutParams) topLine.getLayoutParams()).leftMargin = (int) lineMargin;
                ((MarginLayoutParams) topLine.getLayoutParams()).rightMargin = (int) lineMargin;
            }
            if (null != bottomLine) {
                ((MarginLayoutParams) bottomLine.getLayoutParams()).leftMargin = (int) lineMargin;
                ((MarginLayoutParams) bottomLine.getLayoutParams()).rightMargin = (int) lineMargin;
            }
        }
        // The toggle is attached only when the icon is clickable.
        if (rightClickable) {
            rightImage.setOnClickListener(v -> {
                toggleRightImage(v);
            });
        }
        // A zero width or height keeps the layout's size.
        if (0 != leftImageWidth) {
            ViewGroup.LayoutParams params = leftImage.getLayoutParams();
            if (null != params) params.width = (int) leftImageWidth;
        }
        if (0 != leftImageHeight) {
            ViewGroup.LayoutParams params = leftImage.getLayoutParams();
            if (null != params) {
                params.height = (int) leftImageHeight;
            }
        }
        // The radius is applied only when positive, e.g. when setLeftImgRadius ran before
        // inflation finished.
        if (leftImgRadius > 0) {
            leftImage.setImageRadius(leftImgRadius);
        }
    }

    /**
     * 云的icon和文字都改变
     *
     * @param cloudState
     */
    public void setCloudState(int cloudState) {
        // Resets visibility first so each state starts from the same base: right icon hidden, and
        // right text, tip and the row shown.
        rightImage.setVisibility(View.GONE);
        rightTextView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        switch (cloudState) {
            // State 0 hides the whole row; 2 and 3 show a call-to-action text with its own
            // background, tip text and icon; any other value shows the normal icon and tip with
            // the right icon in place of the text.
            case 0:
                setVisibility(GONE);
                break;
            case 2:
                rightTextView.setText(FunSDK.TS("TR_Renew_Now"));
                rightTextView.setBackground(getResources().getDrawable(R.drawable.list_cloud_overdue_shape));
                tipView.setText(FunSDK.TS("TR_Cloud_Expired"));
                tipView.setTextColor(getResources().getColor(R.color.red_52B3AF));
                leftImage.setImageResource(R.drawable.monitor_cloud_playback_expire);
                break;
            case 3:
                rightTextView.setText(FunSDK.TS("TR_Activate_Now"));
                rightTextView.setBackground(getResources().getDrawable(R.drawable.list_cloud_unopen_shape));
                tipView.setText(FunSDK.TS("TR_Cloud_UnOpen"));
                tipView.setTextColor(getResources().getColor(R.color.yellow_F5AB63));
                leftImage.setImageResource(R.drawable.monitor_cloud_playback_not_opened);
                break;
            default:
                leftImage.setImageResource(R.drawable.monitor_cloud_playback);
                rightTextView.setVisibility(View.GONE);
                tipView.setText(FunSDK.TS("TR_Cloud_Playback_Tip"));
                tipView.setTextColor(getResources().getColor(R.color.hint_color));
                rightImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Affects only whether the right icon toggles; the views keep their enabled state.
     */
    public void setEnable(Boolean enable) {
        enabledFlag = enable;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Re-finds the child views on each call, so it works only after the layout is inflated;
        // while disabled the title and tip take the line color, and enabling restores the stored
        // colors.
        rightImage = findViewById(R.id.icon2);
        rightImage.setEnabled(enabled);
        leftImage = findViewById(R.id.icon);
        leftImage.setEnabled(enabled);
        TextView title = findViewById(R.id.tv);
        title.setEnabled(enabled);
        title.setTextColor(enabled ? this.titleColor : getResources().getColor(R.color.line_color));
        TextView tip = findViewById(R.id.tv_tip);
        tip.setEnabled(enabled);
        tip.setTextColor(enabled ? this.tipColor : getResources().getColor(R.color.line_color));
        TextView rightTv = findViewById(R.id.tv_right);
        rightTv.setEnabled(enabled);
        if (rightExtraView != null) {
            rightExtraView.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * Ignored while enabledFlag is false; otherwise flips the value, e.g. 0 becomes 1, shows the
     * drawable at index 1, calls setExtraVisible(false) to open the extra area, then notifies the
     * listener.
     */
    private void toggleRightImage(View v) {
        if (enabledFlag) {
            rightValue = rightValue == 0 ? 1 : 0;
            rightImage.setImageResource(rightImageResources[rightValue]);
            setExtraVisible(rightValue == 0);
            if (null != rightClickListener) {
                rightClickListener.onRightClick(this, v);
            }
        }
    }

    /**
     * Puts the chosen text in the right text view, closes the extra area and restores the
     * siblings, then forwards the selection unchanged.
     */
    private void onExtraItemSelected(int position, String data, Object extend) {
        TextView textView = findViewById(R.id.tv_right);
        if (null != textView) {
            textView.setText(data);
        }
        setExtraVisible(true);
        if (null != extraSpinnerItemListener) {
            extraSpinnerItemListener.onItemSelected(position, data, extend);
        }
    }

    /**
     * The argument must be 0 or 1 because it indexes leftImageResources.
     */
    public void setLeftImage(int rightValue) {
        this.leftValue = rightValue;
        leftImage.setImageResource(leftImageResources[this.leftValue]);
    }

    /**
     * Zero is ignored; otherwise both states share the drawable, so later setLeftImage calls show
     * it whatever the value.
     */
    public void setLeftImageResource(int src_file_id) {
        if (src_file_id != 0) {
            leftImageResources[0] = src_file_id;
            leftImageResources[1] = src_file_id;
            leftImage.setImageResource(src_file_id);
        }
    }

    /**
     * 设置左边图片的圆角半径
     *
     * @param leftImgRadius 圆角半径
     */
    public void setLeftImgRadius(float leftImgRadius) {
        // Stored so onFinishInflate applies it when called before inflation finishes.
        this.leftImgRadius = leftImgRadius;
        if (null != leftImage) {
            leftImage.setImageRadius(leftImgRadius);
        }

    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        try {
            // With no background set, the theme's selectableItemBackground is resolved and applied
            // so the row shows touch feedback; any failure is logged and the listener is still
            // installed.
            if (getBackground() == null) {
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                int[] attrs = new int[]{android.R.attr.selectableItemBackground};
                TypedArray ta = getContext().getTheme().obtainStyledAttributes(typedValue.resourceId, attrs);
                Drawable drawable = ta.getDrawable(0);
                setBackground(drawable);
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller's listener is kept, and this item registers itself in its place so onClick
        // can filter repeated taps before forwarding.
        clickListener = l;
        super.setOnClickListener(this);
    }

    public void setOnExtraSpinnerItemListener(ExtraSpinnerAdapter.OnItemSelectListener itemSelectListener) {
        this.extraSpinnerItemListener = itemSelectListener;
    }


    public void setOnLeftClick(OnLeftClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setOnMoreSelSwitchClickListener(MoreSelectSwitch.OnMoreSelSwitchClickListener onMoreSelSwitchClickListener) {
        // Applied only when the switch is visible; otherwise the call does nothing.
        if (switchVisible) {
            if (null != moreSelectSwitch) {
                moreSelectSwitch.setOnMoreSelSwitchClickListener(onMoreSelSwitchClickListener);
            }
        }
    }

    public void setOnRightClick(OnRightClickListener listener) {
        this.rightClickListener = listener;
    }

    public void setRightClickEnable(boolean enable) {
        rightImage.setEnabled(enable);
        rightImage.setClickable(enable);
    }

    /**
     * Sets the state directly without opening or closing the extra area or notifying the
     * right-click listener; the value must be 0 or 1.
     */
    public void setRightImage(int rightValue) {
        this.rightValue = rightValue;
        rightImage.setImageResource(rightImageResources[this.rightValue]);
    }

    public void setRightImage(Bitmap bitmap) {
        // Null clears the icon; a recycled bitmap is ignored, so the old image stays.
        if (bitmap == null) {
            rightImage.setImageBitmap(null);
        } else if (!bitmap.isRecycled()) {
            rightImage.setImageBitmap(bitmap);
        }
    }

    public void setRightImageVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }

    public void setRightText(CharSequence text) {
        try {
            TextView textView = findViewById(R.id.tv_right);
            // Null text leaves the current text in place.
            if (text != null && textView != null) {
                textView.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRightTextColor(int color) {
        TextView textView = findViewById(R.id.tv_right);
        textView.setTextColor(color);
    }

    public void setRightViewPaddings(int left, int top, int right, int bottom) {
        if (null != rightImage) {
            rightImage.setPadding(left, top, right, bottom);
        }
    }

    public void setShowBottomLine(boolean showBottomLine) {
        // The stored flag is also what applyExtraVisibility restores when the area closes.
        this.showBottomLine = showBottomLine;
        if (0 != lineColor && null != bottomLine) {
            bottomLine.setBackgroundColor(lineColor);
        }
        bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
    }

    public void setShowTopLine(boolean showTopLine) {
        this.showTopLine = showTopLine;
        if (0 != lineColor && null != topLine) {
            topLine.setBackgroundColor(lineColor);
        }
        topLine.setVisibility(showTopLine ? View.VISIBLE : View.GONE);
    }

    public void setSwitchState(int switchState) {
        // Applied only when the switch is visible.
        if (switchVisible) {
            if (null != moreSelectSwitch) {
                moreSelectSwitch.setSwitchState(switchState);
            }
        }
    }

    public void setTip(String data) {
        TextView textView = findViewById(R.id.tv_tip);
        // Null or empty text hides the tip; non-empty text shows it in the stored tip color and
        // size.
        if (null != data) {
            textView.setTextColor(tipColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipSize);
            textView.setText(data);
            if (!TextUtils.isEmpty(data)) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void setTipColor(int color) {
        // Stored so setEnabled(true) and setTip use the new color.
        this.tipColor = color;
        TextView textView = findViewById(R.id.tv_tip);
        if (null != textView) {
            textView.setTextColor(color);
        }
    }

    public void setTitle(String title) {
        // A null title leaves the current text.
        if (null != title) {
            TextView textView = findViewById(R.id.tv);
            textView.setText(title);
        }
    }

    public void setTitleColor(int color) {
        TextView textView = findViewById(R.id.tv);
        textView.setTextColor(color);
    }

}
