/*
 * Lets the user browse the file system from a start directory and hands a chosen path back to the
 * caller. The cur_path and file_suffix extras set the start directory (the external storage root
 * by default) and a required suffix. FileBrowserAdapter moves into and out of directories, and the
 * title bar always shows the current path. OK returns the title text as save_path with RESULT_OK,
 * and is enabled when no suffix is set or when the selection is a non-directory ending with the
 * suffix.
 */
package com.sydevia.activity.localset;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.beizi.fusion.R;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.XTitleBar;

import ui.adapter.FileBrowserAdapter;

import app.util.StatusBarHelper;

import java.io.File;

public class FileManagerActivity extends ListActivity {
    private XTitleBar titleBar;
    private Button okButton;
    private String curPath = null;
    /**
     * Checked with endsWith on the full path, so ".bin" accepts "/sdcard/a.bin" but not a
     * directory named "x.bin".
     */
    private String fileSuffix;// 文件后缀就是文件名称的最后几个字符
    private FileBrowserAdapter adapter = null;

    // 刷新按钮，退到上一级目录
    private void refreshState() {
        String currentPath = adapter.goToParent();
        if(!StringUtils.isStringNULL(currentPath)) {
            File file = new File(currentPath);

            titleBar.setTitleText(currentPath);
            if ((StringUtils.isStringNULL(fileSuffix)) || (currentPath.endsWith(fileSuffix) && !file.isDirectory())) {
                okButton.setEnabled(true);

            } else {
                okButton.setEnabled(false);
            }
        }
    }

    private void initFromIntent() {

        Intent i = getIntent();
        this.curPath = i.getStringExtra("cur_path");
        this.fileSuffix = i.getStringExtra("file_suffix");

        // 如果无需指定默认路径，则以SD卡根目录作为默认路径
        if (null == curPath) {
            curPath = Environment.getExternalStorageDirectory() + "";
        }

        // With no suffix, OK is usable at once so a directory can be returned; with a suffix it
        // stays off until a matching file is picked.
        okButton.setEnabled(StringUtils.isStringNULL(fileSuffix));
        titleBar.setTitleText(curPath);
        adapter = new FileBrowserAdapter(this, curPath);

    }

    public void initStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarHelper.setDarkStatusBar(this, true);
                StatusBarHelper.makeStatusBarTransparent(this);
            } else {
                StatusBarHelper.setStatusBarColor(this, R.color.black);
            }
            StatusBarHelper.fitStatusBar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCancel(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jftech.jficsee.R.layout.xm_ui_lib_filemanager);

        initStatusBar();

        titleBar = findViewById(com.jftech.jficsee.R.id.xb_file_manager);
        titleBar.setTitleText(Environment.getExternalStorageDirectory() + "");
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                refreshState();
            }
        });
        okButton = (Button) findViewById(com.jftech.jficsee.R.id.xm_ui_lib_ok);
        // Needs titleBar and okButton found first, and must create the adapter before
        // setListAdapter.
        initFromIntent();
        setListAdapter(adapter);

    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
        super.onListItemClick(listView, v, position, id);

        // 在列表里选择了一个元素，该元素也可能是文件夹
        String path = adapter.enterDirectory(position);

        if(!StringUtils.isStringNULL(path)) {
            File file = new File(path);

            titleBar.setTitleText(path);
            // 没有设置后缀，或选择的不是文件夹且后缀与设置的相符，就可以单击OK
            if ((StringUtils.isStringNULL(fileSuffix)) || (path.endsWith(fileSuffix) && !file.isDirectory())) {
                okButton.setEnabled(true);

            } else {
                okButton.setEnabled(false);
            }
        }

    }

    public void onOk(View v) {
        Intent i = new Intent();

        // Returns whatever path the title shows, which is last set by initFromIntent, a list click
        // or going up.
        i.putExtra("save_path", titleBar.getTitleText());
        // 向调用者返回成功标志
        this.setResult(RESULT_OK, i);
        finish();
    }
}
