/*
 * Single-choice list for a spinner-like popup: each ItemData row shows its key as title, and the
 * row at selectedIndex gets a different right-hand image. A tap stores the row's position as
 * selectedIndex, redraws all rows and reports index, key and value to the OnItemSelectListener.
 * getSelectedKey and getSelectedValue read the choice back, and selectByValue sets it from a
 * value. selectedStyle switches rows between a cleared background with white titles and a white
 * background with default-colour titles.
 */
package app.ui.spinner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.controls.ListSelectItem;
import com.ui.controls.listselectitem.extra.data.ItemData;
import com.ui.libs.R;

import java.util.List;

public class ExtraSpinnerAdapter<T> extends RecyclerView.Adapter<ExtraSpinnerAdapter.ExtraSpinnerViewHolder> {

    public List<ItemData<T>> items;
    /**
     * Default row layout; setItemLayout replaces it only with a nonzero id, and any layout used
     * must contain lsi_extra_spinner for the holder to find.
     */
    public int itemLayout = R.layout.item_extraspinner;
    /**
     * Starts at 0, so the first row is marked until a tap or selectByValue changes it; it can hold
     * -1 after a tap made while the row has no adapter position.
     */
    public int selectedIndex;
    public boolean selectedStyle;
    public OnItemSelectListener<T> listener;
    public String getSelectedKey(){
        String key = "";
        // The empty string is returned when there are no items, the index is past the end or the
        // row's data is null.
        if(items!= null && selectedIndex <items.size()){
            ItemData<T> itemData = items.get(selectedIndex);
            if(itemData!= null){
                key = itemData.getKey();
            }
        }
        return key;
    }

    public T getSelectedValue(){
        T value = null;
        if(items!= null && selectedIndex <items.size()){
            ItemData<T> itemData = items.get(selectedIndex);
            if(itemData!= null){
                value = itemData.getValue();
            }
        }
        return value;
    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ExtraSpinnerAdapter.ExtraSpinnerViewHolder holder, int position) {
        ItemData<T> data = items.get(position);
        if(data!=null){
            holder.item.setTitle(data.getKey());
        }
        if(selectedIndex == position){
            // The selected row passes 1 and all others 0, so every bind resets the right image and
            // a recycled row cannot keep the previous row's state.
            holder.item.setRightImage(1);
        }else{
            holder.item.setRightImage(0);
        }
        if(selectedStyle){
            holder.item.setBackground(null);
            holder.item.setTitleColor(holder.item.getContext().getResources().getColor(R.color.white));
        }else{

            holder.item.setBackgroundColor(holder.item.getContext().getResources().getColor(R.color.white));
            holder.item.setTitleColor(holder.item.getContext().getResources().getColor(R.color.default_normal_text_color));
        }

    }

    @NonNull
    @Override
    public ExtraSpinnerAdapter.ExtraSpinnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExtraSpinnerViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout,parent,false));
    }


    public void setItemLayout(int itemLayout) {
        if(itemLayout!=0){
            this.itemLayout = itemLayout;
        }
    }

    public void setItems(List<ItemData<T>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedStyle(boolean selectedStyle) {
        this.selectedStyle = selectedStyle;
        notifyDataSetChanged();
    }

    public void setListener(OnItemSelectListener<T> listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener<T> {
        void onItemSelected(int index, String key, T value);
    }

    /**
     * Picks the first index whose value matches by equals(); a null value or no match leaves
     * selectedIndex unchanged. Nothing is redrawn here, so the caller calls notifyDataSetChanged
     * to move the mark.
     */
    public void selectByValue(T value){
        if(items!= null && value!=null){
            for (int i = 0; i < items.size(); i++) {
                ItemData<T> itemData = items.get(i);
                if(itemData!= null){
                    if(value.equals(itemData.getValue())){
                        selectedIndex = i;
                        break;
                    }
                }
            }
        }
    }

    public class ExtraSpinnerViewHolder extends RecyclerView.ViewHolder {

        public ListSelectItem item;

        public ExtraSpinnerViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.lsi_extra_spinner);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is stored and rows redrawn before the range check, so a
                    // NO_POSITION tap sets -1, clears every mark and skips the listener.
                    selectedIndex =  getAdapterPosition();
                    notifyDataSetChanged();
                    if(selectedIndex>=0 && items.size()> selectedIndex){
                        ItemData<T> itemData =  items.get(selectedIndex);
                        if(itemData!=null && listener!=null){
                            listener.onItemSelected(selectedIndex,itemData.getKey(), itemData.getValue());
                        }
                    }
                }
            });

        }
    }
}
