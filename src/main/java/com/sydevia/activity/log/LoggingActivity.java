package com.sydevia.activity.log;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import feedback.FeedbackSender;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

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

    /** The file's text; empty when there is no log yet. */
    private static String readLog(File log) {
        if (log == null) {
            return "";
        }
        try (InputStream in = new FileInputStream(log)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            return text.toString("UTF-8");
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
