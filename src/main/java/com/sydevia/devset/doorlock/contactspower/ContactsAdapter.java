/*
 * Shows a list of door-lock users as rows, each with a numbered title and the user's nickname. It
 * reports row taps, long presses and delete taps to a single ItemClickListener, passing the row's
 * adapter position. The adapter keeps a reference to its list, so the owner can change that list
 * and then call a notify method. setItems, setTitlePrefix and setSwipeEnabled each replace one
 * value and then redraw every row. Each holder attaches its listeners once, when it is created,
 * and reads the listener field only when an event fires, so a listener set later still takes
 * effect.
 */
package com.sydevia.devset.doorlock.contactspower;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {
    public List<DoorLockAuthManageBean.UserListBean.UserBean> items;
    public ItemClickListener itemListener;
    /**
     * Put in front of each row's 1-based number to form its title; change it through
     * setTitlePrefix so that the rows are redrawn.
     */
    public String titlePrefix="";
    public boolean swipeEnabled=true;

    public ContactsAdapter(List<DoorLockAuthManageBean.UserListBean.UserBean> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.doorlock_contact_power_item, parent, false);
        BaseActivity.translateViews((ViewGroup) itemView);
        return new ViewHolder(itemView);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        notifyDataSetChanged();
    }

    public void setItems(List<DoorLockAuthManageBean.UserListBean.UserBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder h, final int position) {
        ((SwipeMenuLayout) h.itemView).setSwipeEnable(swipeEnabled);
        DoorLockAuthManageBean.UserListBean.UserBean item = items.get(position);
        // The title comes from the position, not from the user: with prefix P, row 0 reads P1 and
        // row 2 reads P3, so a row's number shifts when it is rebound after rows above it are
        // removed.
        h.item.setTitle(titlePrefix+(position+1));
        h.item.setRightText(item.NickName);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since this method and onBindViewHolder both read it directly.
        return items.size();
    }

    public void setTitlePrefix(String titlePrefix) {
        this.titlePrefix = titlePrefix;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;
        public TextView deleteView;

        public ViewHolder(View v) {
            super(v);
            item = v.findViewById(R.id.item);
            deleteView = v.findViewById(R.id.delete);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        // The position is read through getAdapterPosition when the event fires,
                        // not captured at bind time, so it reflects removals made since the row
                        // was bound.
                        itemListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
            item.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem item, View view) {
                    // A tap on the right-hand part of the row becomes an ordinary click, so it
                    // reaches onItemClick through the click listener above.
                    item.performClick();
                }
            });
            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemListener != null) {
                        itemListener.onItemLongClick(view, getAdapterPosition());
                    }
                    // Returning true consumes the long press even when no listener is set, so no
                    // click follows it.
                    return true;
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onDeleteClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Callbacks for the three row events; each one receives the tapped view and the adapter
     * position of its row.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onDeleteClick(View view, int position);
    }
}
