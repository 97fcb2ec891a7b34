/*
 * Thumbnail grid adapter over a list of AlarmThumbItem that it keeps by reference.
 * onCreateViewHolder builds each cell in code. onBindViewHolder shows the check box only in edit
 * mode and asks the subclass's bindThumb for the image unless loading is paused. Taps go through
 * onItemClick and onItemLongClick, which subclasses may override to add listeners. Selection lives
 * in the items themselves: in selected, and for LocalMediaItem also in checked.
 */
package app.thumb;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of thumbnails, each a square of the given width with a check box shown in edit mode.
 * A click opens the item, or in edit mode selects it; a long click tells the listener, which
 * switches edit mode.
 */
public abstract class BaseThumbAdapter extends RecyclerView.Adapter<BaseThumbAdapter.ThumbHolder> {

    /**
     * In edit mode onItemClick runs after the tapped item's selection has already been toggled,
     * and it receives the whole live list rather than one item.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, List<AlarmThumbItem> items, int position, boolean isEditing);

        void onItemLongClick(View itemView, AlarmThumbItem item, int position, boolean isEditing);
    }

    public final Activity activity;
    public List<AlarmThumbItem> dataList;
    public final int itemWidth;
    public boolean editing;
    public boolean thumbLoadingPaused;
    public OnItemClickListener onItemClickListener;

    public BaseThumbAdapter(Activity activity, List<AlarmThumbItem> dataList, int itemWidth) {
        this.activity = activity;
        // The list is kept, not copied, so changes the caller makes to it show after a notify
        // call. Null becomes an empty list, so getItemCount never fails.
        this.dataList = dataList != null ? dataList : new ArrayList<>();
        this.itemWidth = itemWidth;
    }

    /** Shows the item's thumbnail in the view. */
    public abstract void bindThumb(ImageView imageView, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    // ---- items ----

    public void addItem(AlarmThumbItem item) {
        // Does not notify the RecyclerView; call notifyDataChanged once items are added.
        dataList.add(item);
    }

    public void removeItems(List<AlarmThumbItem> items) {
        // Removal matches by equals, which AlarmThumbItem does not override, so only the same
        // instances are removed.
        dataList.removeAll(items);
        notifyDataSetChanged();
    }

    public void setItems(List<AlarmThumbItem> items) {
        dataList = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<AlarmThumbItem> getItems() {
        return dataList;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    // ---- edit mode and selection ----

    public boolean isEditing() {
        return editing;
    }

    public boolean isEditMode() {
        return editing;
    }

    /** Leaving edit mode clears the selection. */
    public void setEditing(boolean editing) {
        this.editing = editing;
        if (!editing) {
            selectAll(false);
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editing) {
        setEditing(editing);
    }

    public void selectAll(boolean select) {
        for (AlarmThumbItem item : dataList) {
            setSelected(item, select);
        }
        notifyDataSetChanged();
    }

    public List<AlarmThumbItem> getSelectedItems() {
        List<AlarmThumbItem> selected = new ArrayList<>();
        for (AlarmThumbItem item : dataList) {
            if (isSelected(item)) {
                selected.add(item);
            }
        }
        return selected;
    }

    public List<AlarmThumbItem> getCheckedItems() {
        return getSelectedItems();
    }

    private static boolean isSelected(AlarmThumbItem item) {
        // An item counts as selected if either flag is set; setSelected writes both, so they agree
        // afterwards.
        return item != null && (item.selected || item instanceof LocalMediaItem && ((LocalMediaItem) item).checked);
    }

    private static void setSelected(AlarmThumbItem item, boolean selected) {
        if (item == null) {
            return;
        }
        item.selected = selected;
        if (item instanceof LocalMediaItem) {
            ((LocalMediaItem) item).checked = selected;
        }
    }

    public void pauseThumbLoading() {
        thumbLoadingPaused = true;
    }

    public void resumeThumbLoading() {
        // While paused, onBindViewHolder leaves each ImageView with whatever it last showed;
        // resuming rebinds every row so thumbnails load again.
        thumbLoadingPaused = false;
        notifyDataSetChanged();
    }

    // ---- views ----

    public static class ThumbHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final CheckBox check;

        public ThumbHolder(FrameLayout view, ImageView image, CheckBox check) {
            super(view);
            this.image = image;
            this.check = check;
        }
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        // Each cell is a square, itemWidth pixels on a side.
        frame.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemWidth));
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Color.LTGRAY);
        // -1 is MATCH_PARENT and -2 WRAP_CONTENT: the image fills the cell and the check box sits
        // in its top end corner.
        frame.addView(image, new FrameLayout.LayoutParams(-1, -1));
        CheckBox check = new CheckBox(parent.getContext());
        // The check box takes no taps, so a tap anywhere in the cell reaches the item view's
        // listener, which does the toggling.
        check.setClickable(false);
        frame.addView(check, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        return new ThumbHolder(frame, image, check);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        AlarmThumbItem item = dataList.get(position);
        holder.check.setVisibility(editing ? View.VISIBLE : View.GONE);
        holder.check.setChecked(isSelected(item));
        if (!thumbLoadingPaused) {
            bindThumb(holder.image, position);
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because the bound one can be stale after changes.
            // A negative value means the holder is no longer in the adapter, so the tap is
            // ignored.
            int pos = holder.getAdapterPosition();
            if (pos < 0) {
                return;
            }
            if (editing) {
                setSelected(dataList.get(pos), !isSelected(dataList.get(pos)));
                notifyItemChanged(pos);
            }
            onItemClick(v, pos);
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos >= 0) {
                onItemLongClick(v, pos);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    public void onItemClick(View view, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, dataList, position, editing);
        }
    }

    public void onItemLongClick(View view, int position) {
        if (onItemClickListener != null) {
            // Unlike a click, a long click hands on only the pressed item.
            onItemClickListener.onItemLongClick(view, dataList.get(position), position, editing);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
