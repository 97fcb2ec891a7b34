/*
 * Shows a list of PopItem rows in a drop-down PopupWindow anchored to a view and reports taps
 * through a caller-supplied listener. show replaces the contents of the shared items list,
 * inflates a fresh binding and popup on each call, and then setupRecycler attaches the one
 * long-lived adapter to that binding's RecyclerView. When the popup closes, onDismiss sets the
 * host window's alpha and dimAmount back to 1.0.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.binding.PopListViewBinding;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import app.common.OrderTab;
import app.util.DimenUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jftech.jficsee.R;
import com.sydevia.data.PopItem;

import java.util.ArrayList;
import java.util.List;

public final class PopupListWindow implements PopupWindow.OnDismissListener {

    public Activity activity;
    public PopListViewBinding binding;
    public PopupWindow popupWindow;
    public final ArrayList<PopItem> items = new ArrayList<>();
    /**
     * Built over the items list itself, so the clear and addAll in show change what this adapter
     * renders.
     */
    public final BaseQuickAdapter<PopItem, BaseViewHolder> adapter = new BaseQuickAdapter<PopItem, BaseViewHolder>(R.layout.item_pop_list, items) {

        @Override
        public void convert(BaseViewHolder viewHolder, PopItem it) {
            viewHolder.setText(R.id.tvTitle, it.getPopItemStr());
            ImageView imageView = (ImageView) viewHolder.getView(R.id.ivImage);
            OrderTab.TabFinder companion = OrderTab.companion;
            // A result of -1 means the item's key has no icon, so the image is hidden rather than
            // left showing an icon from a recycled row.
            int iconRes = companion.iconResOfPath(it.getPopKeyStr());

            boolean show = false;
            if (iconRes != -1) {
                imageView.setImageResource(iconRes);
                DimenUtils.setVisible(imageView, true);
            } else {
                DimenUtils.setVisible(imageView, false);
            }

            // The divider under a row is visible on every row but the last; with three items,
            // positions 0 and 1 show it and position 2 gets show, which is false.
            viewHolder.setVisible(R.id.viewBottom, viewHolder.getAbsoluteAdapterPosition() != PopupListWindow.this.getItems().size() - 1 ? true : show);
        }
    };

    public final ArrayList<PopItem> getItems() {
        return items;
    }

    public final void setupRecycler(OnItemClickListener listener) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);

        RecyclerView recyclerView = null;
        // binding is null until show assigns it, so both lookups guard against that.
        RecyclerView popRecyclerView = binding != null ? binding.popRecyclerView : null;
        if (popRecyclerView != null) {
            popRecyclerView.setLayoutManager(layoutManager);
        }
        PopListViewBinding binding1 = binding;
        if (binding1 != null) {
            recyclerView = binding1.popRecyclerView;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        // Replaced on every setup, so taps go to the listener passed to the latest show.
        adapter.setOnItemClickListener(listener);
    }

    public final PopupWindow show(Activity activity, View view, List<? extends PopItem> newItems, OnItemClickListener listener) {
        // A null activity shows nothing and returns null, leaving items untouched.
        if (activity == null) {
            return null;
        } else {
            items.clear();
            items.addAll(newItems);
            this.activity = activity;
            PopListViewBinding newBinding = PopListViewBinding.inflate(LayoutInflater.from(activity));
            this.binding = newBinding;
            popupWindow = new PopupWindow(newBinding != null ? newBinding.getRoot() : null);
            if (popupWindow != null) {
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            if (popupWindow != null) {
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            if (popupWindow != null) {
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            if (popupWindow != null) {
                // Focusable lets the popup take key events, so Back closes it.
                popupWindow.setFocusable(true);
            }

            if (popupWindow != null) {
                popupWindow.showAsDropDown(view, 0, 0);
            }

            if (popupWindow != null) {
                popupWindow.setOnDismissListener(this);
            }

            // Runs after the popup is shown, attaching the adapter and click listener to the
            // RecyclerView of this call's binding.
            setupRecycler(listener);
            return popupWindow;
        }
    }

    @Override
    public void onDismiss() {
        // Sets alpha and dimAmount on the activity window's attributes to 1.0 and writes them
        // back; with no activity or window, nothing is written.
        WindowManager.LayoutParams attributes = null;
        Window window = null;
        Activity current = this.activity;
        if (current != null) {
            window = current.getWindow();
        }
        if (window != null) {
            attributes = window.getAttributes();
        }
        if (attributes != null) {
            attributes.alpha = 1.0f;
        }

        if (attributes != null) {
            attributes.dimAmount = 1.0f;
        }

        Activity current2 = this.activity;
        Window window2 = null;
        if (current2 != null) {
            window2 = current2.getWindow();
        }
        if (window2 != null) {
            window2.setAttributes(attributes);
        }
    }
}
