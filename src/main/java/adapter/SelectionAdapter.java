/*
 * Shows one dot per entry of a boolean array, putting each dot in its selected state when its flag
 * is true. The array is kept by reference with no copy, so getItemCount and onBindViewHolder read
 * whatever the caller's array holds now; a null array gives zero dots.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;

/**
 * 分页指示点适配器
 */
public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.SelectionViewHolder> {
    public boolean[] selectedFlags;

    public SelectionAdapter(boolean[] selectedFlags) {
        this.selectedFlags = selectedFlags;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectionAdapter.SelectionViewHolder holder, int position) {
        holder.dotView.setSelected(selectedFlags[position]);
    }

    @NonNull
    @Override
    public SelectionAdapter.SelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wnd_page, parent, false);
        return new SelectionAdapter.SelectionViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        if (selectedFlags == null) {
            return 0;
        }
        return selectedFlags.length;
    }

    /**
     * Swapping in a new array redraws every dot; editing the old array in place instead needs a
     * manual notify call before it shows.
     */
    public void setSelectedFlags(boolean[] selectedFlags) {
        this.selectedFlags = selectedFlags;
        notifyDataSetChanged();
    }

    public class SelectionViewHolder extends RecyclerView.ViewHolder {
        public ImageView dotView;

        public SelectionViewHolder(@NonNull View itemView) {
            super(itemView);
            dotView = itemView.findViewById(R.id.iv_dot);
        }
    }
}
