package recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/** A list of one item layout; subclasses fill each row in bindItem. */
public abstract class RecyclerAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public RecyclerAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public abstract void bindItem(VH holder, T item);

    @Override
    protected void convert(@NonNull VH holder, T item) {
        bindItem(holder, item);
    }
}
