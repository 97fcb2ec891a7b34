/*
 * Builds a prompt window in code: a vertical column with a title row, a content area that fills
 * the space between, and a row of two equal buttons. The constructor runs initView then
 * initListener, so an overriding initView must call super first to get the fields it builds on.
 * Title and buttons start hidden; setTitle shows the title once it has text and showButtons shows
 * the row. Button presses go through one forwarding listener to whatever listener is set at click
 * time, and the caller tells the buttons apart by their ids.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jftech.jficsee.R;

/**
 * A prompt: a title, the content a subclass puts in (setContentLayout) and a left and a right
 * button (R.id.left_btn, R.id.right_btn). Subclasses build their content in initView and hook
 * listeners in initListener; the constructor calls both.
 */
public class BasePromptDialog extends Dialog {
    public LinearLayout rootLayout;
    public TextView titleText;
    public FrameLayout contentLayout;
    public LinearLayout buttonLayout;
    public Button leftButton;
    public Button rightButton;
    public View.OnClickListener buttonClickListener;

    /**
     * initView runs inside this constructor, before a subclass's field initializers, so a subclass
     * field with an initializer would overwrite what its initView assigned.
     */
    public BasePromptDialog(Activity activity) {
        super(activity);
        initView(activity);
        initListener();
    }

    public void initView(Activity activity) {
        // Must come before the setContentView at the end, since window features can't be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sixteen density-independent pixels, e.g. 32 px at density 2.0.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setPadding(pad, pad, pad, pad);
        titleText = new TextView(activity);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(18);
        titleText.setVisibility(View.GONE);
        rootLayout.addView(titleText);
        contentLayout = new FrameLayout(activity);
        // Height 0 with weight 1 gives the content whatever height the title and buttons leave.
        rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        buttonLayout = new LinearLayout(activity);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = new Button(activity);
        leftButton.setId(R.id.left_btn);
        rightButton = new Button(activity);
        rightButton.setId(R.id.right_btn);
        buttonLayout.addView(leftButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttonLayout.addView(rightButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttonLayout.setVisibility(View.GONE);
        rootLayout.addView(buttonLayout);
        setContentView(rootLayout);
    }

    /**
     * Both buttons report to the listener set with setButtonClickListener.
     */
    public void initListener() {
        // The field is read on each click, so a listener set after construction, or replaced
        // later, takes effect; the pressed button is passed on.
        View.OnClickListener forward = v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onClick(v);
            }
        };
        leftButton.setOnClickListener(forward);
        rightButton.setOnClickListener(forward);
    }

    public void setButtonClickListener(View.OnClickListener onClickListener) {
        buttonClickListener = onClickListener;
    }

    public void setOnButtonClickListener(View.OnClickListener onClickListener) {
        setButtonClickListener(onClickListener);
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        setButtonClickListener(onClickListener);
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public void setButtonText(int buttonId, String text) {
        // Looked up under the root, so an unknown id changes nothing.
        TextView button = rootLayout.findViewById(buttonId);
        if (button != null) {
            button.setText(text);
        }
    }

    public void setRightButtonText(String text) {
        setButtonText(R.id.right_btn, text);
    }

    /**
     * The content as a view group, so its texts can be translated as a whole.
     */
    public ViewGroup prepareContentView(View contentView) {
        if (contentView instanceof ViewGroup) {
            return (ViewGroup) contentView;
        }
        FrameLayout wrapper = new FrameLayout(getContext());
        wrapper.addView(contentView);
        return wrapper;
    }

    public void setContentLayout(View contentView) {
        contentLayout.removeAllViews();
        // A view that still has a parent can't be added, so it is detached first.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        contentLayout.addView(contentView);
    }

    /**
     * Shows the title only when there is one.
     */
    public void refreshView() {
        titleText.setVisibility(titleText.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        titleText.setText(title);
        refreshView();
    }

    public void showButtons() {
        buttonLayout.setVisibility(View.VISIBLE);
    }

    public void hideButtons() {
        buttonLayout.setVisibility(View.GONE);
    }

    public void setLayoutSize(int width, int height) {
        // Without a window there is nothing to size and the call does nothing.
        if (getWindow() != null) {
            getWindow().setLayout(width, height);
        }
    }

    /**
     * Shows the prompt unless the activity is going away.
     */
    public void show(Activity activity) {
        // Showing a dialog for a finishing or destroyed activity fails, so the call is dropped
        // then.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            show();
        }
    }
}
