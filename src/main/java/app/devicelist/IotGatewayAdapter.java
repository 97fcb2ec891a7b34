/*
 * Shows a list of IOTGateWay entries in the channel row layout, each with a name, an online or
 * offline text and an icon chosen by the entry's subtype. Each bind resolves a status, first from
 * statusCache and then from the DeviceStatusSource. bindStatusText turns that status into the text
 * and returns an online flag, and bindIcon uses the flag so the icon variant matches the text.
 * updateStatus stores pushed statuses in the cache and rebinds all rows. Delete and row taps are
 * forwarded to a GatewayActionListener together with the bound IOTGateWay.
 */
package app.devicelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.mobile.base.BaseActivity;

import devicecontrol.DeviceStatusSource;

import java.util.HashMap;
import java.util.List;

import convert.ByteConverter;

public class IotGatewayAdapter extends RecyclerView.Adapter<IotGatewayAdapter.GatewayViewHolder> {
    /**
     * Asked only for ids with no entry in statusCache. When it is null and the cache has no entry,
     * the status stays -1 and the row shows as online.
     */
    public DeviceStatusSource statusSource;

    public interface GatewayActionListener {
        void onGatewayDelete(IOTGateWay gateway);
        /**
         * chnId carries the row's position as it was at bind time.
         */
        void onGatewayClick(IOTGateWay gateway,int chnId);

    }
    /**
     * Keyed by device id. Entries are never removed, so once updateStatus stores a value for an
     * id, statusSource is no longer asked about that id.
     */
    public HashMap<String, Integer> statusCache = new HashMap<String, Integer>();

    public GatewayActionListener listener;
    /**
     * The caller's list, kept by reference. While it is null the adapter has no rows.
     */
    public List<IOTGateWay> gateways;

    public class GatewayViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ImageView deleteButton;
        public ImageView nextArrow;
        public TextView nameText;
        public TextView stateText;
        public View divider;
        public ImageView addButton;

        /**
         * Only looks up the child views. Click listeners are attached in onBindViewHolder instead,
         * because they capture the gateway bound at that moment.
         */
        public GatewayViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_chn_icon);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete_chn);
            nextArrow = (ImageView) itemView.findViewById(R.id.iv_next);
            nameText = (TextView) itemView.findViewById(R.id.tv_chn_name);
            stateText = (TextView) itemView.findViewById(R.id.tv_chn_state);
            divider = itemView.findViewById(R.id.view_line);
            addButton = (ImageView) itemView.findViewById(R.id.iv_add_chn);
        }
    }

    @NonNull
    @Override
    public GatewayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the channel row layout with a null parent. The next arrow is never touched, so it
        // stays as the layout defines it.
        View gwView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_channel_list, null);
        BaseActivity.translateViews((ViewGroup) gwView);
        return new GatewayViewHolder(gwView);
    }

    @Override
    public void onBindViewHolder(@NonNull GatewayViewHolder holder, int position) {
        IOTGateWay iotGateWay = gateways.get(position);
        if (iotGateWay != null) {
            holder.nameText.setText(iotGateWay.getName());
            // Gateway rows always show delete and never show add, unlike channel rows, where both
            // depend on the state.
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
            // The text is bound before the icon because bindIcon needs the online result that
            // bindStatusText returns.
            boolean online = bindStatusText(holder, iotGateWay);
            bindIcon(holder, iotGateWay, online);
            // Both listeners are replaced on every bind, so a recycled holder forwards the gateway
            // it now shows rather than the one it showed before.
            holder.deleteButton.setOnClickListener(view -> onDeleteClicked(iotGateWay, view));
            // The listener receives the bind-time position as chnId. It can be stale after
            // inserts or removals until the list is bound again.
            holder.itemView.setOnClickListener(view -> onItemClicked(iotGateWay, position, view));
        }

        if (position == 0) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A cached status wins even when statusSource is set. For example, if the cache holds 0 for an
     * id whose source reports 1, the row shows TR_Offline and the method returns false. With
     * neither a cache entry nor a source, status -1 falls to the default and the row shows as
     * online.
     */
    public final boolean bindStatusText(GatewayViewHolder holder, IOTGateWay iotGateWay) {
        int status = -1;
        if(statusCache.containsKey(iotGateWay.getDevID())) {
            status = statusCache.get(iotGateWay.getDevID());
        } else if(statusSource != null){
            status = statusSource.getDeviceStatus(iotGateWay.getDevID());
        }

        // Status 0 and 2 are shown as offline, every other value as online
        switch (status) {
            case 0:
            case 2:
                holder.stateText.setText(FunSDK.TS("TR_Offline"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.invalid_red));
                return false;
            case 1:
                holder.stateText.setText(FunSDK.TS("TR_Online"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.theme_color));
                return true;
            // Same text and colour as case 1, but this case breaks out of the switch and reaches
            // the identical true return below.
            default:
                holder.stateText.setText(FunSDK.TS("TR_Online"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.theme_color));
                break;
        }
        return true;
    }

    /**
     * The subtype may arrive as a String parsed by ByteConverter.toInt or as an Integer. Values 1
     * to 16 each select a sensor icon pair, and online picks the _sel drawable over the _nor one.
     * If toInt throws or the subtype is another type or null, subType stays 0 and the unknown icon
     * is used.
     */
    public final void bindIcon(GatewayViewHolder holder, IOTGateWay iotGateWay, boolean online) {
        int subType = 0;
        try {
            if(iotGateWay.getSubType() instanceof String) {
                subType = ByteConverter.toInt((String)iotGateWay.getSubType());
            } else if(iotGateWay.getSubType() instanceof Integer) {
                subType = (int)iotGateWay.getSubType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (subType) {
            case 1:
                if(online) {
                    holder.iconView.setImageResource(R.drawable.ic_iot_remote_ctrl_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_iot_remote_ctrl_nor);
                }
                break;
            case 2:
                if(online) {
                    holder.iconView.setImageResource(R.drawable.ic_iot_door_sensor_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_iot_door_sensor_nor);
                }
                break;
            case 3:
                if(online) {
                    holder.iconView.setImageResource(R.drawable.ic_iot_infrared_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_iot_infrared_nor);
                }
                break;
            case 4:
                if(online) {
                    holder.iconView.setImageResource(R.drawable.ic_iot_door_bell_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_iot_door_bell_nor);
                }
                break;
            case 5:
                if(online) {
                    holder.iconView.setImageResource(R.drawable.ic_iot_emergency_btn_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_iot_emergency_btn_nor);
                }
                break;
            case 6:
                if(online) {
                    holder.iconView.setImageResource(R.drawable.ic_iot_temperature_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_iot_temperature_nor);
                }
                break;
            case 7:
                if(online) {
                    holder.iconView.setImageResource(R.drawable.ic_iot_smoke_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_iot_smoke_nor);
                }
                break;
            case 8:
                if(online) {
                    holder.iconView.setImageResource(R.drawable.ic_iot_flooding_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_iot_flooding_nor);
                }
                break;
            case 9:
                if(online) {
                    holder.iconView.setImageResource(R.drawable.ic_iot_low_battery_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_iot_low_battery_nor);
                }
                break;
            case 10:
                if(online) {
                    holder.iconView.setImageResource(R.drawable.ic_iot_anti_tamper_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_iot_anti_tamper_nor);
                }
                break;
            case 11:
                if(online) {
                    holder.iconView.setImageResource(R.drawable.ic_iot_sense_breath_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_iot_sense_breath_nor);
                }
                break;
            case 12:
                if(online) {
                    holder.iconView.setImageResource(R.drawable.ic_iot_carbon_monoxide_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_iot_carbon_monoxide_nor);
                }
                break;
            case 13:
                if(online) {
                    holder.iconView.setImageResource(R.drawable.ic_iot_vibration_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_iot_vibration_nor);
                }
                break;
            case 14:
                if(online) {
                    holder.iconView.setImageResource(R.drawable.ic_iot_glass_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_iot_glass_nor);
                }
                break;
            case 15:
                if(online) {
                    holder.iconView.setImageResource(R.drawable.ic_iot_probe_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_iot_probe_nor);
                }
                break;
            case 16:
                if(online) {
                    holder.iconView.setImageResource(R.drawable.ic_iot_low_voltage_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_iot_low_voltage_nor);
                }
                break;
            // Catches 0, negative values and anything above 16, for example a subtype parsed as
            // 17.
            default:
                if(online) {
                    holder.iconView.setImageResource(R.drawable.ic_iot_unknown_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_iot_unknown_nor);
                }
                break;
        }
    }

    /**
     * Does nothing when no listener is set. The gateway passed on is the one captured at bind
     * time.
     */
    private void onDeleteClicked(IOTGateWay gateWay, View view) {
        if (listener != null) {
            listener.onGatewayDelete(gateWay);
        }
    }

    /**
     * position is the index captured at bind time, forwarded unchanged as chnId.
     */
    private void onItemClicked(IOTGateWay gateWay, int position, View view) {
        if (listener != null) {
            listener.onGatewayClick(gateWay,position);
        }
    }

    @Override
    public int getItemCount() {
        return gateways == null ? 0 : gateways.size();
    }

    /**
     * Rebinds all rows. statusCache is not cleared, so cached statuses still apply to a new list
     * that contains the same device ids.
     */
    public void setGateways(List<IOTGateWay> gateways) {
        this.gateways = gateways;
        notifyDataSetChanged();
    }

    /**
     * Stores or overwrites the status for devID, then rebinds every row, since the adapter keeps
     * no map from id to position.
     */
    public void updateStatus(String devID, int status) {
        if(statusCache != null) {
            statusCache.put(devID, status);
        }
        notifyDataSetChanged();
    }

    public void setActionListener(GatewayActionListener listener) {
        this.listener = listener;
    }
}
