/*
 * Shows a list of found devices as RecyclerView rows, each with a short label, a type icon and an
 * add button. Binding a row first labels it with the last four characters of the device's MAC.
 * loadDeviceName then asks DataCenter for group device info by pid. When that info returns, it
 * replaces the label with a type name plus a four-character suffix and sets the icon either from a
 * picture URL or through setDevTypeIcon. A loading dialog is shown for each fetch, and clicks on
 * the row or its add button go to one OnItemClickListener, which may be unset.
 */
package com.sydevia.activity.adddevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import device.DeviceInfoCallback;
import ability.DeviceAbilityManager;
import com.jftech.jficsee.R;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.GroupDeviceListResp;
import loading.LoadingDialog;
import app.util.DeviceFeatureUtils;
import app.util.ImageLoader;
import ability.AbilityChecker;

import java.util.List;

public class BluetoothDevAdapter extends RecyclerView.Adapter<BluetoothDevAdapter.DevViewHolder>{

    /**
     * Set through setOnItemClickListener; clicks on a row are dropped while it is null.
     */
    public OnItemClickListener listener;
    /**
     * Held by reference, not copied. getItemCount treats null as an empty list.
     */
    public List<DevicePojo> devices;
    public Context context;
    /**
     * Picks between the two paths in loadDeviceName. True uses the fetched picture and the MAC
     * suffix; false uses the device-id suffix and an icon chosen from the device type.
     */
    public Boolean showDevPic = false;

    public BluetoothDevAdapter(Context context, List<DevicePojo> devices, Boolean showDevPic) {
        this.context = context;
        this.devices = devices;
        this.showDevPic = showDevPic;
    }

    @NonNull
    @Override
    public DevViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bluetooth_add_item, parent, false);
        return new DevViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DevViewHolder holder, final int position) {
        // A single row or the last row hides its divider. Every other row shows it, so a
        // recycled holder is reset.
        holder.bottomLine.setVisibility(View.VISIBLE);
        // With three rows, only position 2 hides its divider; with one row, position 0 hides it.
        if(devices.size() > 1 && position == devices.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        }
        if(devices.size() == 1) {
            holder.bottomLine.setVisibility(View.GONE);
        }
        final DevicePojo pojo = devices.get(position);
        if (!StringUtils.isStringNULL(pojo.getMac())) {
            // Example: MAC AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, and the label shows EEFF until
            // the fetch below replaces it. The stripped MAC needs at least four characters for
            // substring to succeed.
            String devId = pojo.getMac().replaceAll(":", "");
            holder.nameText.setText(devId.substring(devId.length() - 4));
        } else {
            holder.nameText.setText("");
        }
        loadDeviceName(pojo, holder.devIcon, holder.nameText);
        // The position and pojo captured at this bind are what the listener receives; both click
        // targets report the same pair.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position, pojo);
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position, pojo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices != null ? devices.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, DevicePojo pojo);
    }

    /**
     * Returns early, with no dialog, when the icon view or device is missing. The TextView is
     * tagged with its device so the asynchronous result can tell whether the row has since been
     * rebound to another device.
     */
    public void loadDeviceName(final DevicePojo pojo, final ImageView imageView, final TextView name) {
        if (imageView == null || pojo == null) {
            return;
        }
        LoadingDialog.with(context).show();
        name.setTag(pojo);
        DataCenter.getInstance().fetchGroupDeviceList(pojo.getPid(), new DeviceInfoCallback(){
            @Override
            public void onResult(GroupDeviceListResp info) {
                // Row now shows a different device, so the result is dropped, but the dialog shown
                // for this fetch is still dismissed.
                if (name.getTag() != pojo) {
                    LoadingDialog.with(context).dismiss();
                    return;
                }
                if(info != null) {
                    // Name is type name plus MAC suffix, for example type name Cam with MAC ending
                    // EEFF gives CamEEFF. With no MAC, the type name stands alone.
                    if(showDevPic) {
                        if(info.getDevicePic() != null) {
                            loadDevPic(imageView, info.getDevicePic(), 10);
                        } else {
                            // No picture URL, so the ic_dev_logo_ipc drawable is used instead.
                            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dev_logo_ipc));
                        }
                        if(StringUtils.isStringNULL(pojo.getMac())) {
                            pojo.setDeviceName(info.getDeviceTypeName());
                        } else {
                            String deviceName = pojo.getMac().replaceAll(":", "");
                            String last4Mac = deviceName.substring(deviceName.length() - 4);
                            pojo.setDeviceName(info.getDeviceTypeName() + last4Mac);
                        }
                    } else {
                        // Suffix comes from the last four characters of the device id here, not
                        // the MAC, so the id needs at least four characters.
                        if(pojo.getDeviceId() != null && !pojo.getDeviceId().isEmpty()) {
                            pojo.setDeviceName(info.getDeviceTypeName() + pojo.getDeviceId().substring(pojo.getDeviceId().length() - 4));
                        } else {
                            pojo.setDeviceName(info.getDeviceTypeName());
                        }
                        setDevTypeIcon(pojo, imageView);
                    }
                    // Name is stored on the pojo as well as shown, so it stays with the device
                    // after this row is recycled.
                    name.setText(pojo.getDeviceName());
                    LoadingDialog.with(context).dismiss();
                } else {
                    // No info returned: the icon comes from the device type and the label keeps
                    // the MAC suffix. With no MAC, the label stays as set at bind time.
                    setDevTypeIcon(pojo, imageView);
                    if(!StringUtils.isStringNULL(pojo.getMac())) {
                        String nameCode = pojo.getMac().replaceAll(":", "");
                        name.setText(nameCode.substring(nameCode.length() - 4));
                    }
                    LoadingDialog.with(context).dismiss();
                }
            }
        });
    }

    public void loadDevPic(ImageView icon, String devPic, int retryTime) {
        // Loads the URL as a bitmap through the application context rather than the adapter's
        // context.
        ImageLoader.with(MyApplication.getInstance().getApplicationContext()).asBitmap().load(devPic).into(icon);
    }

    /**
     * Result depends only on the pojo's devType and deviceId, and the icon is set synchronously.
     */
    public final void setDevTypeIcon(DevicePojo pojo, ImageView icon) {
        int devType = pojo.getDevType();

        // 特殊类型优先判断
        if (AbilityChecker.isIdrType(devType)) {
            icon.setImageResource(R.drawable.ic_dev_logo_idr);
            return;
        }
        if (AbilityChecker.isDoorLockType(devType)) {
            icon.setImageResource(R.drawable.ic_dev_logo_doorlock);
            return;
        }
        switch (devType) {
            case 0:
                // Type 0 is split by channel count or NVR support, both looked up by device id.
                if (DeviceFeatureUtils.hasMultipleChannels(context, pojo.deviceId) ||
                        DeviceAbilityManager.getInstance().isNvrSupported(context, pojo.deviceId)) {
                    icon.setImageResource(R.drawable.ic_dev_logo_nvr);
                } else {
                    icon.setImageResource(R.drawable.ic_dev_logo_ipc);
                }
                break;
            case 22:
            case 286326838:
            case 288423976:
            case 288423977:
            case 288423984:
                icon.setImageResource(R.drawable.ic_dev_logo_bullet);
                break;
            case 20: // 0x14
                icon.setImageResource(R.drawable.ic_dev_logo_ufo);
                break;
            case 305201153:
                icon.setImageResource(R.drawable.ic_dev_logo_wbs);
                break;
            case 305201154:
                icon.setImageResource(R.drawable.ic_dev_logo_wifi_nvr);
                break;
            case 305201155:
                icon.setImageResource(R.drawable.ic_dev_logo_wbs_iot);
                break;
            default:
                // Unlisted types: extended codes share the ic_dev_logo_wbs_iot drawable with
                // 305201155, then NVR support, and otherwise ic_dev_logo_ipc.
                if (DeviceFeatureUtils.isExtendedCode(devType)) {
                    icon.setImageResource(R.drawable.ic_dev_logo_wbs_iot);
                } else if (DeviceAbilityManager.getInstance().isNvrSupported(context, pojo.deviceId)) {
                    icon.setImageResource(R.drawable.ic_dev_logo_nvr);
                } else {
                    icon.setImageResource(R.drawable.ic_dev_logo_ipc);
                }
                break;
        }
    }

    /**
     * Holds the five views of one bluetooth_add_item row, found once at creation so each bind
     * reuses them.
     */
    public class DevViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView addButton;
        public ImageView devIcon;
        public View bottomLine;
        public ConstraintLayout itemLayout;

        public DevViewHolder(@NonNull View itemView) {
            super(itemView);
            this.devIcon = itemView.findViewById(R.id.iv_bluetooth_dev);
            this.nameText = itemView.findViewById(R.id.tv_bluetooth_name);
            this.addButton = itemView.findViewById(R.id.add_blue_dev);
            this.itemLayout = itemView.findViewById(R.id.cl_item);
            this.bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }

}
