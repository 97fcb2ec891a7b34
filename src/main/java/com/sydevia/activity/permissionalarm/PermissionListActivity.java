/*
 * Reads the permissions this app's own package requests from PackageManager. Each one becomes a
 * row with its short name and a translated granted or not-granted label, shown in a two-line list.
 */
package com.sydevia.activity.permissionalarm;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.core.content.ContextCompat;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the permissions the app uses, each with whether it is granted.
 */
public class PermissionListActivity extends BaseActivity {
    public ListView listView;
    public List<Map<String, String>> rows = new ArrayList<>();

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_permission_list);
        XTitleBar titleBar = findViewById(R.id.permission_list_title);
        titleBar.setTitleText(FunSDK.TS("TR_App_Permission"));
        titleBar.setLeftClick(this::finish);
        listView = findViewById(R.id.lv_permission_list);
        try {
            // Without GET_PERMISSIONS, requestedPermissions is not filled in, and a package that
            // requests none leaves it null, which the next check covers.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    Map<String, String> row = new HashMap<>();
                    // Keeps the text after the last dot, so "android.permission.CAMERA" becomes
                    // "CAMERA". A name with no dot stays whole, because lastIndexOf gives -1 and
                    // -1 + 1 = 0.
                    row.put("name", permission.substring(permission.lastIndexOf('.') + 1));
                    // Each state is read once, here, so a grant changed while the page is open
                    // does not show until the page is made again.
                    row.put("state", FunSDK.TS(ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
                            ? "TR_Authorized" : "TR_Unauthorized"));
                    rows.add(row);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The adapter is set outside the try, so a lookup failure still shows an empty list.
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "state"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
