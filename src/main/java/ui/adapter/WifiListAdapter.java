/*
 * Lists WifiAP entries in a RecyclerView, one row each, with the SSID, a lock icon when the auth
 * mode is not 0, and divider lines between rows. setWifiList replaces the data and rebinds every
 * row. A row tap reports the holder's adapter position to the registered OnWifiClickListener,
 * which can turn it back into an entry with getWifiAt.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.sdk.bean.WifiAP;

import java.util.List;

import common.AppUtils;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiViewHolder> {

    public Context context;
    public OnWifiClickListener listener;
    public List<WifiAP> wifiList;
    /**
     * When true, the last row also shows its bottom line; no other row ever shows one.
     */
    public boolean showLastDivider = false;

    public WifiListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a negative or too-large position or when no list is set, including the -1
     * that getAdapterPosition gives for a holder without a position.
     */
    public WifiAP getWifiAt(int position) {
        if (position >= 0 && null != wifiList && wifiList.size() > position) {
            return wifiList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull WifiViewHolder holder, int position) {
        WifiAP wifiAP = wifiList.get(position);
        holder.ssidText.setText(wifiAP.getSSID());

        // An auth mode of 0 clears the lock background; any other value shows the lock.
        if (AppUtils.getAuthMode(wifiAP.getAuth()) == 0) {
            holder.lockIcon.setBackground(null);
        } else {
            holder.lockIcon.setBackgroundResource(R.drawable.wifi_lock);
        }
        // Only the first row hides its top line, so each boundary between rows is drawn once, by
        // the lower row.
        if (position == 0) {
            holder.topLine.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }
        if (position == wifiList.size() - 1 && showLastDivider) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public WifiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.config_network_item, null);

        return new WifiViewHolder(itemView);
    }

    public interface OnWifiClickListener{
        void onWifiClick(int position);
    }

    public void setListener(OnWifiClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show once the
     * adapter is notified.
     */
    public void setWifiList(List<WifiAP> wifiList) {
        this.wifiList = wifiList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return null != wifiList ? wifiList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class WifiViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootLayout;
        public View topLine, bottomLine;
        public TextView ssidText;
        public ImageView signalIcon, lockIcon;

        public WifiViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.rl_wifi);
            topLine = itemView.findViewById(R.id.top_line);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            ssidText = (TextView) itemView.findViewById(R.id.wifi_SSID);
            signalIcon = (ImageView) itemView.findViewById(R.id.wifi_single);
            lockIcon = (ImageView) itemView.findViewById(R.id.wifi_lock);
            rootLayout.setOnClickListener(v -> onRowClick(v));
        }

        /**
         * getAdapterPosition is read at tap time, so the position reflects moves made since the
         * row was bound; nothing is reported when no listener is set.
         */
        private void onRowClick(View v) {
            if (null != listener) {
                listener.onWifiClick(getAdapterPosition());
            }
        }
    }
}
