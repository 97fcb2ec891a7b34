package com.sydevia.activity.log;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import app.util.FileUtils2;
import feedback.FeedbackSender;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Shows the app log (opened from the about page): the SDK's log file, as feedback sends it.
 */
public class LoggingActivity extends BaseActivity {
    public TextView logView;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logging);
        ((XTitleBar) findViewById(R.id.logging_title)).setLeftClick(this::finish);
        logView = findViewById(R.id.tv_logging);
        logView.setText(readLog(FeedbackSender.getLogFile()));
    }

    /** The file's text; empty when there is no log yet or it can't be read. */
    private static String readLog(File log) {
        byte[] text = log == null ? null : FileUtils2.readBytes(log.getPath());
        return text == null ? "" : new String(text, StandardCharsets.UTF_8);
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
