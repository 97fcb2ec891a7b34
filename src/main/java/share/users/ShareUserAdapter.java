/*
 * RecyclerView adapter for the accounts a device was shared with. Each row's title is the account,
 * and its tip is a formatted time followed by the share state. `setUsers` replaces the list and
 * refreshes every row. A tap passes the current position and bean to
 * `OnShareUserClickListener.onItemClick`. `BaseActivity.translateViews` runs on each new row view,
 * not on the parent.
 */
package share.users;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;

import common.DateFormatUtils;

import java.util.List;

public class ShareUserAdapter extends RecyclerView.Adapter<ShareUserAdapter.ShareUserHolder> {
    public OnShareUserClickListener listener;
    public List<MyShareUserInfoBean> users;

    public ShareUserAdapter(OnShareUserClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ShareUserHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shared_user_list, null);
        return new ShareUserHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareUserHolder holder, int pos) {
        MyShareUserInfoBean info = users.get(pos);
        if (info != null) {
            holder.item.setTitle(info.getAccount());
            // A null bean skips both the title and the tip, so a recycled row keeps its old text.
            bindShareState(holder.item, info);
        }
    }

    public void setUsers(List<MyShareUserInfoBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public class ShareUserHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;

        public ShareUserHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.lis_user_info);
            item.setOnClickListener(v -> onItemClicked(v));
            BaseActivity.translateViews((ViewGroup) itemView);
        }

        private void onItemClicked(View v) {
            if (listener != null) {
                // The position is read at click time, so the bean matches the row's current place
                // in the list.
                MyShareUserInfoBean user = users.get(getAdapterPosition());
                listener.onItemClick(getAdapterPosition(), user);
            }
        }
    }

    /**
     * State 0 shows the share time; states 1 and 2 show the accept time. A null time is formatted
     * as 0. For example, state 2 with a null accept time gives formatTime(0) + " " + reject text.
     * A null state leaves the tip unchanged.
     */
    public final void bindShareState(ListSelectItem item, MyShareUserInfoBean info) {
        if (info == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        if (info.getShareState() != null) {
            switch (info.getShareState()) {
                case 0:// 未接收
                    sb.append(DateFormatUtils.formatTime(info.getShareTime()!=null?info.getShareTime():0));
                    sb.append(" "+FunSDK.TS("TR_Shared_Not_Yet_Accept"));
                    break;
                case 1:// 已接收
                    sb.append(DateFormatUtils.formatTime(info.getAcceptTime()!=null?info.getAcceptTime():0));
                    sb.append(" "+FunSDK.TS("TR_Shared_Accpet"));
                    break;
                case 2:// 拒绝
                    sb.append(DateFormatUtils.formatTime(info.getAcceptTime()!=null?info.getAcceptTime():0));
                    sb.append(" "+FunSDK.TS("TR_Shared_Reject"));
                    break;
            }
            // A state outside 0–2 still reaches this line and sets an empty tip.
            item.setTip(sb.toString());
        }
    }

    /**
     * Receives the tapped row's position and its share record.
     */
    public interface OnShareUserClickListener {
        void onItemClick(int pos, MyShareUserInfoBean user);
    }
}
