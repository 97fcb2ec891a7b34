package ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.fragment.device.DeviceAlarmManager;
import com.sydevia.fragment.device.DeviceEventManager;
import com.sydevia.fragment.device.DeviceTypeMapper;

import java.util.List;

import devicecontrol.ChannelStateProvider;

/**
 * Base of the main screen's device list adapters (DeviceListAdapter3, DeviceListAdapter): the
 * activity, the device list and its view, the row action listener, the helpers the device page
 * hands in, and the row the page asks to locate.
 */
public abstract class BaseDeviceAdapter extends BaseAdapter {
    public Activity activity;
    public List<SDBDeviceInfo> deviceList;
    public ListView listView;
    public ListFunctionDialog.FunctionCallback listener;
    public DeviceAlarmManager alarmManager;
    public ChannelStateProvider presenter;
    public DeviceTypeMapper callback;
    public DeviceEventManager deviceHelper;
    // 定位的设备行, -1 表示没有
    public int highlightPosition = -1;

    public void setDevices(List<SDBDeviceInfo> data) {
        deviceList = data;
        notifyDataSetChanged();
    }

    public void setItemListener(ListFunctionDialog.FunctionCallback listener) {
        this.listener = listener;
    }

    public void setLocatePosition(int position) {
        highlightPosition = position;
        notifyDataSetChanged();
    }

    public void highlight(View view) {
        view.setSelected(true);
    }

    public void setAlarmSetState(String devId, boolean hasSetDefence) {
    }
}
