package quickadapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/** A list whose rows take one of several layouts, by item type; subclasses fill rows in bindItem. */
public abstract class MultiTypeAdapter<T extends MultiItemEntity, VH extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, VH> {

    public MultiTypeAdapter(List<T> data) {
        super(data);
    }

    /** The layout of the rows of the type. */
    public void addItemLayout(int type, int layoutResId) {
        addItemType(type, layoutResId);
    }

    public abstract void bindItem(VH holder, T item);

    @Override
    protected void convert(@NonNull VH holder, T item) {
        bindItem(holder, item);
    }
}
