package adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.share.MyShareUserInfoBean;

import java.util.ArrayList;
import java.util.List;

/** The accounts a device is shared with, one row each; a tap tells the listener which. */
public class SharedUserAdapter extends RecyclerView.Adapter<SharedUserAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position, MyShareUserInfoBean user);
    }

    private final OnItemClickListener listener;
    private List<MyShareUserInfoBean> data = new ArrayList<>();

    public SharedUserAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<MyShareUserInfoBean> data) {
        this.data = data != null ? data : new ArrayList<>();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setPadding(32, 32, 32, 32);
        text.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MyShareUserInfoBean user = data.get(position);
        holder.text.setText(user.getAccount());
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos >= 0) {
                listener.onItemClick(pos, data.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
