/*
 * Lets the user pick a sensor or switch type from a grid and starts the add flow, then reports
 * whether the add succeeded. DEVICE_TYPES is turned into adapter rows, each tap launches
 * AddAlarmDetectionActivity for a result, and onActivityResult matches that request code to show a
 * toast.
 */
package com.sydevia.devset.smartdevice.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.AddAlarmDetectionActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SmartDeviceSelectActivity extends BaseActivity {

    public GridView gridView;

    /**
     * Each row holds a drawable, a numeric device-type code and a label, and the row order is the
     * grid order; the labels are computed once, when the class is initialized.
     */
    public static final Object[][] DEVICE_TYPES = {
            {R.drawable.dev_human_induction, 111, FunSDK.TS("Human_infrared_sensor")},
            {R.drawable.dev_environmental_sensor, 113, FunSDK.TS("Environment_sensor")},
            {R.drawable.dev_door_sensor, 110, FunSDK.TS("Magnetometer_sensor")},
            {R.drawable.dev_button, 105, FunSDK.TS("smart_button")},
            {R.drawable.dev_gas_sensor, 114, FunSDK.TS("fuel_gas_sensor")},
            {R.drawable.dev_smoke_sensor, 115, FunSDK.TS("smoke_sensor")},
            {R.drawable.dev_wall_switch, 102, FunSDK.TS("wall_switch_sensor")},
            {R.drawable.dev_wall_switch, 103, FunSDK.TS("curtains_sensor")},
    };
    public ArrayList<HashMap<String, Object>> deviceItems;


    @Override
    public void onChannelChanged(int id) {
    }

    public final void populateGrid() {
        deviceItems = new ArrayList<HashMap<String, Object>>();
        for (Object[] item : DEVICE_TYPES) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Map keys must match the from-array given to SimpleAdapter below; "devType" is stored
            // but not bound to any view.
            map.put("imgId", item[0]);
            map.put("devType", item[1]);
            map.put("devName", item[2]);

            deviceItems.add(map);
        }

        // SimpleAdapter binds "imgId" as an image resource to R.id.img and "devName" as text to
        // R.id.text in each cell.
        SimpleAdapter gridAdapter = new SimpleAdapter(
                this, deviceItems, R.layout.smart_dev_select_item,
                new String[]{"imgId", "devName"}, new int[]{R.id.img, R.id.text});
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(SmartDeviceSelectActivity.this, AddAlarmDetectionActivity.class);
                // Every cell sends type 0 and request code 255, and onActivityResult checks for
                // that same code.
                intent.putExtra("type", 0);
                startActivityForResult(intent, 255);
            }
        });
    }

    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.smart_dev_select_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        gridView = (GridView) findViewById(R.id.smart_dev_gv);
    }

    @Override
    public void onSetup(Bundle bundle) {
        setContentView(R.layout.activity_smart_dev_select);
        // initViews must come first because populateGrid uses the gridView field that it assigns.
        initViews();
        populateGrid();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 255) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, FunSDK.TS("add_success"), Toast.LENGTH_LONG).show();
                // On success the picker closes, so the user is back on the alarm list, which
                // reloads its devices when it resumes.
                finish();
            } else{
                // Any result other than RESULT_OK, including a plain back press, counts as a
                // failure and keeps the picker open.
                Toast.makeText(this, FunSDK.TS("add_failed"), Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
