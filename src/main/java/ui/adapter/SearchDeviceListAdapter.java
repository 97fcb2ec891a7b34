/*
 * Lists devices found by a network search, showing each device's host name, serial number and IP
 * address in a reused row. setDevices replaces the list and refreshes it. getView converts the
 * byte-array fields to strings and sizes the row's first content child from the screen width,
 * which is measured once in the constructor.
 */
package ui.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import java.lang.ref.SoftReference;
import java.util.List;

import convert.ByteConverter;

public class SearchDeviceListAdapter extends BaseAdapter {

    public Activity activity;
    public List<SDK_CONFIG_NET_COMMON_V2> devices;
    public int screenWidth;

    public SearchDeviceListAdapter(@NonNull Activity activity){
        this.activity = activity;
        // With a null activity, measuring is skipped and screenWidth stays 0, so getView leaves
        // the placeholder size unchanged.
        if(null==activity){return;}
        //获取屏幕的宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }

    public void setDevices(List<SDK_CONFIG_NET_COMMON_V2> devices){
        // A null list is ignored, and the previously shown devices remain.
        if(null == devices){return;}
        SoftReference<List<SDK_CONFIG_NET_COMMON_V2>> softReference = new SoftReference<>(
                devices);
        this.devices = softReference.get();
        if (null == this.devices) {
            this.devices = devices;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null==devices?0:devices.size();
    }

    @Override
    public Object getItem(int i) {
        // No item or id is exposed here; getView reads each device from devices by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_device,
                    null);

            holder.contentView = (ViewGroup) convertView.findViewById(R.id.rl_content);
            holder.nameText = (TextView) convertView.findViewById(R.id.devname_tv);
            holder.snText = (TextView) convertView.findViewById(R.id.ip_sn_tv);
            holder.ipText = (TextView) convertView.findViewById(R.id.ip_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置数据
        String name = ByteConverter.bytesToString(devices.get(i).st_00_HostName);
        // When the converted host name is null, the row shows the translated default device name
        // instead.
        if(null != name) {
            holder.nameText.setText(name);
        }else{
            holder.nameText.setText(FunSDK.TS("devname"));
        }
        String sn = ByteConverter.bytesToString(devices.get(i).st_14_sSn);
        holder.snText.setText(sn);
        holder.ipText.setText(devices.get(i).st_01_HostIP.getIp());
        //调整占位的view大小
        ViewGroup.LayoutParams params = holder.contentView.getChildAt(0).getLayoutParams();
        if(null != params){
            if(screenWidth >0){
                // The first child gets a quarter of the screen width and a 5:3 width-to-height
                // ratio; for example, a 1080 px wide screen gives 270 by 162 px.
                params.width = screenWidth/4;
                params.height = params.width*3/5;
            }
        }
        return convertView;
    }

    public class ViewHolder{
        public ViewGroup contentView;
        public TextView snText;
        public TextView nameText;
        public TextView ipText;
    }
}
