/*
 * Adds a message, a step line and a horizontal bar to the prompt's content area, and keeps a
 * completed flag that changes only through setCompleted and resetState; the caller reads it to
 * decide what the buttons do.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Firmware upgrade progress: a message, the step ("downloading", "upgrading"...) with its percent,
 * and buttons (retry/ok) once it has failed or completed.
 */
public class ProgressUpgradeDialog extends BasePromptDialog {
    public TextView messageText;
    public TextView stepText;
    public ProgressBar progressBar;
    public boolean completed;

    public ProgressUpgradeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initView(Activity activity) {
        // Must come first: setContentLayout below fills the content area the base creates.
        super.initView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        messageText = new TextView(activity);
        stepText = new TextView(activity);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 makes progress a percent; setProgress("Upgrading", 45) shows "Upgrading
        // 45%" and a bar at 45.
        progressBar.setMax(100);
        content.addView(messageText);
        content.addView(stepText);
        content.addView(progressBar);
        setContentLayout(content);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setProgress(String step, int progress) {
        stepText.setText(step + " " + progress + "%");
        progressBar.setProgress(progress);
    }

    public void showProgress() {
        stepText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        stepText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted() {
        completed = true;
    }

    /**
     * Back to the start, for a retry: not completed, no message, no progress.
     */
    public void resetState() {
        completed = false;
        messageText.setText("");
        // Leaves the step line as " 0%" with the bar empty; hideProgress hides it.
        setProgress("", 0);
    }
}
