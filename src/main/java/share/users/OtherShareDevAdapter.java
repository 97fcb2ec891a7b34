/*
 * RecyclerView adapter for devices that other accounts have shared with this user. Each row's
 * title is the device name, and its tip combines the sender account with the share state.
 * `setDevices` replaces the list and refreshes every row. A tap passes the current position and
 * bean to `OtherShareView.updateOtherShareUser`.
 */
package share.users;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;

import common.AppUtils;

import java.util.List;

import share.OtherShareView;

public class OtherShareDevAdapter extends RecyclerView.Adapter<OtherShareDevAdapter.OtherShareDevHolder> {
    public OtherShareView listener;
    /**
     * Held by reference; `getItemCount` reports 0 while it is null.
     */
    public List<OtherShareDevUserBean> devices;

    public OtherShareDevAdapter(OtherShareView listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public OtherShareDevHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        BaseActivity.translateViews(viewGroup);
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_share_dev_list, viewGroup, false);
        return new OtherShareDevHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OtherShareDevHolder holder, int pos) {
        OtherShareDevUserBean user = devices.get(pos);
        if (user != null) {
            holder.item.setTitle(AppUtils.getDevName(user.getDevId()));
            // A null bean is skipped, so a recycled row keeps the title and tip it had before.
            bindShareState(holder.item, user);
        }
    }

    public void setDevices(List<OtherShareDevUserBean> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public class OtherShareDevHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;

        public OtherShareDevHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.lis_share_dev_info);
            item.setOnClickListener(v -> onItemClicked(v));
        }

        private void onItemClicked(View v) {
            if (listener != null) {
                // The position is read at click time, so the bean matches the row's current place
                // in the list.
                OtherShareDevUserBean user = devices.get(getAdapterPosition());
                listener.updateOtherShareUser(getAdapterPosition(), user);
            }
        }
    }

    /**
     * States 0 (not received), 1 (received) and 2 (rejected) each format the account into the
     * "come from" pattern and then add the state text in parentheses. For example, state 2 gives
     * the pattern with the account followed by "(" + reject text + ")". Any other state sets an
     * empty tip.
     */
    public final void bindShareState(ListSelectItem item, OtherShareDevUserBean info) {
        if (info == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        switch (info.getShareState()) {
            case 0:// 未接收
                sb.append(String.format(FunSDK.TS("TR_Come_From"), info.getAccount()));
                sb.append("(" + FunSDK.TS("TR_Shared_Click_Accpet_Share") + ")");
                item.setTip(sb.toString());
                break;
            case 1:// 已接收
                sb.append(String.format(FunSDK.TS("TR_Come_From"), info.getAccount()));
                sb.append("(" + FunSDK.TS("TR_Shared_Accpet") + ")");
                item.setTip(sb.toString());
                break;
            case 2:// 拒绝
                sb.append(String.format(FunSDK.TS("TR_Come_From"), info.getAccount()));
                sb.append("(" + FunSDK.TS("TR_Shared_Reject") + ")");
                item.setTip(sb.toString());
                break;
            default:
                // Clearing the tip stops a recycled row from showing the previous device's text.
                item.setTip("");
                break;
        }
    }

}
