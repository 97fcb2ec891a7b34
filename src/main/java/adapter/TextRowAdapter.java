package adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Rows of plain text; the subclass says what a row shows and what a tap on it does. */
public abstract class TextRowAdapter extends RecyclerView.Adapter<TextRowAdapter.Holder> {

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    /** What the row at this position shows. */
    protected abstract CharSequence textOf(int position);

    /** A tap on the row at this position. */
    protected abstract void onRowClick(int position);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setPadding(32, 32, 32, 32);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.text.setText(textOf(position));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos >= 0) {
                onRowClick(pos);
            }
        });
    }
}
