/*
 * A RecyclerView adapter that lists contacts by devName and marks at most one row as selected. The
 * selection is tracked in selectedPosition, where -1 means none. Row taps, including taps on a
 * row's right image, are forwarded to the registered OnItemClickListener along with the adapter
 * position. The caller decides the new selection and applies it through setSelectedPosition, which
 * rebinds every row.
 */
package com.sydevia.devset.idr.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.ui.controls.ListSelectItem;

import java.util.List;

import devicecontacts.UserInfo;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
    /**
     * The list is held by reference, so changes the caller makes show up on the next rebind.
     * getContacts returns this same list.
     */
    public List<UserInfo> contacts;
    public OnItemClickListener itemClickListener;

    /**
     * -1 means no row is marked, and it is the initial state.
     */
    public int selectedPosition = -1;

    public ContactAdapter(List<UserInfo> contacts) {
        this.contacts = contacts;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public List<UserInfo> getContacts() {
        return contacts;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        String devName = contacts.get(position).devName;
        holder.contactItem.setTitle(devName);
        //只做单选
        holder.contactItem.setRightImage(position == selectedPosition ? 1 : 0);
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.idrset_contracts_item, parent, false);
        return new ContactViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem contactItem;

        public ContactViewHolder(View itemView) {
            super(itemView);
            contactItem = itemView.findViewById(R.id.contacts_item);
            contactItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a
                        // layout is pending, and that value is passed on unchanged.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            contactItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem item, View data) {
                    // A tap on the right image is turned into a row click, so both go through the
                    // same listener.
                    item.performClick();
                }
            });
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full refresh is used because both the previously selected row and the newly selected
        // row must redraw.
        notifyDataSetChanged();
    }
}
