/*
 * RecyclerView adapter for user accounts found by a search. Each row shows the account as its
 * title and a right-hand "click to share" text. `setUsers` replaces the list and refreshes every
 * row. A tap passes the current position and bean to `OnUserShareClickListener.onShareClick`.
 * Swiping is turned off for every row.
 */
package share.users;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.SearchUserInfoBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.SearchUserHolder> {
    public OnUserShareClickListener listener;
    public List<SearchUserInfoBean> users;

    public SearchUserAdapter(OnUserShareClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SearchUserHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        BaseActivity.translateViews(viewGroup);
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_list, null);
        return new SearchUserHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchUserHolder holder, int pos) {
        SearchUserInfoBean info = users.get(pos);
        if (info != null) {
            holder.item.setTitle(info.getAccount());
            holder.item.setRightText(FunSDK.TS("TR_Click_To_Share"));
        }
        // Hides the divider only on the last row, and runs even for a null bean. Example: with 3
        // users, rows 0 and 1 show the line and row 2 does not.
        holder.item.setShowBottomLine(pos != users.size()-1);
    }

    public void setUsers(List<SearchUserInfoBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public class SearchUserHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;

        public SearchUserHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.lis_user_info);
            item.setOnClickListener(v -> onItemClicked(v));
            ((SwipeMenuLayout)itemView).setSwipeEnable(false);
        }

        private void onItemClicked(View v) {
            if (listener != null) {
                // The position is read at click time, so it points to the row's current bean.
                SearchUserInfoBean user = users.get(getAdapterPosition());
                listener.onShareClick(getAdapterPosition(), user);
            }
        }
    }

    /**
     * Receives the tapped row's position and its search result.
     */
    public interface OnUserShareClickListener {
        void onShareClick(int pos, SearchUserInfoBean user);
    }
}
