package app.transfer.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import app.transfer.view.TransferDeviceView;

/** The devices the cloud service may move to; a tap asks to confirm the move. */
public class TransferDeviceAdapter extends RecyclerView.Adapter<TransferDeviceAdapter.Holder> {

    private final TransferDeviceView view;
    private List<SDBDeviceInfo> data = new ArrayList<>();

    public TransferDeviceAdapter(TransferDeviceView view) {
        this.view = view;
    }

    public void setData(List<SDBDeviceInfo> data) {
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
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
        SDBDeviceInfo device = data.get(position);
        holder.text.setText(device.getDevName() + "\n" + device.getSN());
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos >= 0) {
                view.showTransferDialog(pos, data.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
