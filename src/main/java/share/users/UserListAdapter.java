/*
 * RecyclerView adapter for shared-user rows that can be swiped open to reveal a delete button.
 * Each row's title is the account, and its tip is the share state, with a time for accepted or
 * rejected shares. Tapping the row body goes to `closeSwipe` and fires no listener. The delete
 * button passes the current position and bean to `OnUserDeleteListener.onDelete`. `setUsers`
 * replaces the list and refreshes every row.
 */
package share.users;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.swipemenulib.SwipeMenuLayout;

import common.DateFormatUtils;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserListHolder> {
    public OnUserDeleteListener listener;
    public List<MyShareUserInfoBean> users;

    public UserListAdapter(OnUserDeleteListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public UserListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_list, null);
        UserListHolder viewHolder = new UserListHolder(view);
        ((SwipeMenuLayout)viewHolder.itemView).setSwipeEnable(true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull UserListHolder holder, int pos) {
        MyShareUserInfoBean info = users.get(pos);
        if (info != null) {
            holder.item.setTitle(info.getAccount());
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

    public class UserListHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;
        public Button deleteButton;

        public UserListHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.lis_user_info);
            deleteButton = itemView.findViewById(R.id.btn_item_user_list_delete);
            // The row root is passed in, so `closeSwipe` acts on the whole swipe layout and not on
            // the tapped child view.
            item.setOnClickListener(v -> closeSwipe(itemView, v));
            deleteButton.setOnClickListener(v -> onDeleteClicked(v));
            BaseActivity.translateViews((ViewGroup) itemView);
        }

        private void closeSwipe(final View parent, View v) {
            // Requires the root of `item_user_list` to be a `SwipeMenuLayout`.
            SwipeMenuLayout layout = (SwipeMenuLayout) parent;
            layout.i();
        }

        private void onDeleteClicked(View v) {
            if (listener != null) {
                // The position is read at click time, so the deleted bean is the one now at this
                // row.
                MyShareUserInfoBean user = users.get(getAdapterPosition());
                listener.onDelete(getAdapterPosition(), user);
            }
        }
    }

    /**
     * Unlike `ShareUserAdapter`, state 0 shows only the not-yet-accepted text, with no time.
     * States 1 and 2 prefix the accept time, formatting a null time as 0. Other states give an
     * empty tip, and a null state leaves the tip unchanged.
     */
    public final void bindShareState(ListSelectItem item, MyShareUserInfoBean info) {
        if (info == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        if (info.getShareState() != null) {
            switch (info.getShareState()) {
                case 0:// 未接收
                    sb.append(FunSDK.TS("TR_Shared_Not_Yet_Accept"));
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
            item.setTip(sb.toString());
        }

    }

    /**
     * Receives the position and share record of the row whose delete button was pressed.
     */
    public interface OnUserDeleteListener {
        void onDelete(int pos, MyShareUserInfoBean user);
    }
}
