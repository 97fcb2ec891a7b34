/*
 * Drives a grid of toggle-style buttons in a RecyclerView from a list of ItemData2 records, each
 * holding an integer type and a checked flag. onCreateViewHolder inflates one ButtonCheck per
 * cell. onBindViewHolder has bindButton turn the type into icons and a label, then applies the
 * record's checked state. A press is reported to the registered ItemClickListener as the record's
 * type, not its position. SpacingDecoration adds a top gap to every row but the first when the
 * list uses a GridLayoutManager.
 */
package ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;

import common.AppUtils;

import java.util.List;

public class ButtonGridAdapter extends RecyclerView.Adapter<ButtonGridAdapter.ButtonHolder> {

    public Context context;

    /**
     * Held by reference, not copied. getItemCount and onBindViewHolder read it directly and need
     * it non-null, unlike findItem.
     */
    public List<ItemData2> items;

    /**
     * Read at click time, so a listener set after binding still receives presses; while it is
     * null, presses are ignored.
     */
    public ItemClickListener listener;

    public ButtonGridAdapter(Context context, List<ItemData2> items) {
        this.items = items;
        this.context = context;
    }


    /**
     * Linear scan that returns the first record whose type matches. With duplicate types the later
     * records are never found, and a null list or no match gives null.
     */
    public ItemData2 findItem(int type) {
        if (items == null) {
            return null;
        }
        for (ItemData2 data : items) {
            if (data.type == type)
                return data;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ButtonHolder holder, int position) {
        // Captured final for the anonymous listener below. Every bind replaces the holder's
        // listener, so a recycled cell reports the type of the record it currently shows.
        final int type = items.get(position).type;

        bindButton(holder.getButton(), type);

        // The checked state comes only from the record; bindButton sets images and text but not
        // this.
        holder.getButton().setChecked(items.get(position).checked);

        holder.getButton().setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            @Override
            public boolean onCheckChanged(ButtonCheck view, boolean ischeck) {
                if (listener != null) {
                    listener.onItemClick(type);
                }
                return false;
            }
        });
    }

    @NonNull
    @Override
    public ButtonHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // attachToRoot is false because RecyclerView adds the item view to the parent itself; the
        // parent is passed so the layout's params resolve against it.
        View view = LayoutInflater.from(context).inflate(R.layout.buttoncheck_item, viewGroup, false);
        return new ButtonHolder(view);
    }


    /**
     * Maps a type code to normal and selected drawables plus a bottom label. Codes 3 and 16 share
     * one look, and 4 and 5 share a label but differ in icons. Several codes use one drawable for
     * both states. Case 0 shows a fixed string, while the others fetch their label through
     * FunSDK.TS by key. A type with no case leaves the button as it was.
     */
    public final void bindButton(ButtonCheck btn, final int type) {
        switch (type) {
            case 0:
                btn.setNormalBg(R.drawable.ic_auto_nor);
                btn.setSelectedBg(R.drawable.ic_auto_sel);
                btn.setBottomText("AUTO");
                break;
            case 1:
                btn.setNormalBg(R.drawable.ic_light_alarm);
                btn.setSelectedBg(R.drawable.ic_light_alarm);
                btn.setBottomText(FunSDK.TS("TR_Alarm_By_Voice_Light"));
                break;
            case 2:
                btn.setNormalBg(R.drawable.often_icon_ptz);
                btn.setSelectedBg(R.drawable.often_icon_ptz);
                btn.setBottomText(FunSDK.TS("TR_Monitor_Fun_Ptz"));
                break;
            case 3:
            case 16:
                btn.setNormalBg(R.drawable.often_icon_pip);
                btn.setSelectedBg(R.drawable.often_icon_pip_pre);
                btn.setBottomText(FunSDK.TS("TR_Common_Pip_Wnd_Show"));
                break;
            case 4:
                btn.setNormalBg(R.drawable.often_icon_move);
                btn.setSelectedBg(R.drawable.often_icon_move);
                btn.setBottomText(FunSDK.TS("Detect_Track"));
                break;
            case 5:
                btn.setNormalBg(R.drawable.often_icon_people_no);
                btn.setSelectedBg(R.drawable.often_icon_people);
                btn.setBottomText(FunSDK.TS("Detect_Track"));
                break;
            case 6:
                btn.setNormalBg(R.drawable.often_icon_position);
                btn.setSelectedBg(R.drawable.often_icon_position);
                btn.setBottomText(FunSDK.TS("TR_Look_Often"));
                break;
            case 7:
                btn.setNormalBg(R.drawable.often_icon_cruise);
                btn.setSelectedBg(R.drawable.often_icon_cruise);
                btn.setBottomText(FunSDK.TS("TR_Cruise_Ctrl"));
                break;
            case 8:
                btn.setNormalBg(R.drawable.ic_ptz_reversal);
                btn.setSelectedBg(R.drawable.ic_ptz_reversal);
                btn.setBottomText(FunSDK.TS("TR_Device_PTZ_Reverse"));
                break;
            case 9:
                btn.setNormalBg(R.drawable.ic_smart_detect_track_nor);
                btn.setSelectedBg(R.drawable.ic_smart_detect_track_sel);
                btn.setBottomText(FunSDK.TS("TR_Smart_Detect_Track"));
                break;
            case 10:
                btn.setNormalBg(R.drawable.ic_one_key_sleep_nor);
                btn.setSelectedBg(R.drawable.ic_one_key_sleep_sel);
                btn.setBottomText(FunSDK.TS("Open_Timing_Sleep"));
                break;

            case 11:
                btn.setNormalBg(R.drawable.ic_one_key_mask_nor);
                btn.setSelectedBg(R.drawable.ic_one_key_mask_sel);
                btn.setBottomText(FunSDK.TS("One_Key_Mask_Video"));
                break;
            case 12:
                btn.setNormalBg(R.drawable.ic_one_wnd_nor);
                btn.setSelectedBg(R.drawable.ic_one_wnd_sel);
                btn.setBottomText(FunSDK.TS("TR_Common_Monitor_One_Wnd"));
                break;
            case 13:
                btn.setNormalBg(R.drawable.ic_four_wnd_nor);
                btn.setSelectedBg(R.drawable.ic_four_wnd_sel);
                btn.setBottomText(FunSDK.TS("TR_Common_Monitor_Four_Wnd"));
                break;
            case 14:
                btn.setNormalBg(R.drawable.ic_nine_wnd_nor);
                btn.setSelectedBg(R.drawable.ic_nine_wnd_sel);
                btn.setBottomText(FunSDK.TS("TR_Common_Monitor_Nine_Wnd"));
                break;

            case 15:
                btn.setNormalBg(R.drawable.often_icon_split);
                btn.setSelectedBg(R.drawable.often_icon_split_pre);
                btn.setBottomText(FunSDK.TS("TR_Common_Split_Wnd_Show"));
                break;
            case 17:
                btn.setNormalBg(R.drawable.often_icon_iot);
                btn.setSelectedBg(R.drawable.often_icon_iot);
                btn.setBottomText(FunSDK.TS("TR_Scenes"));
                break;
            case 18:
                btn.setNormalBg(R.drawable.often_icon_pic);
                btn.setSelectedBg(R.drawable.often_icon_pic);
                btn.setBottomText(FunSDK.TS("photo_equipment"));
                break;
        }
    }

    /**
     * Swaps in the new list reference and rebinds every cell. Because the list is not copied,
     * later edits made outside the adapter also need a notify call.
     */
    public void setItems(List<ItemData2> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Inner rather than static, so each holder keeps a reference to its adapter. It caches the
     * ButtonCheck once per inflated view.
     */
    public class ButtonHolder extends RecyclerView.ViewHolder {

        public ButtonCheck button;

        public ButtonHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.btn_item);
        }

        public ButtonCheck getButton() {
            return button;
        }
    }

    /**
     * One cell's data; the one-argument constructor leaves checked false.
     */
    public static class ItemData2 {
        public int type;
        public boolean checked;

        public ItemData2(int type) {
            this.type = type;
        }

        public ItemData2(int type, boolean checked) {
            this.type = type;
            this.checked = checked;
        }
    }

    /**
     * Receives the cell's type code as function, not its adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(int function);
    }

    /**
     * Vertical spacing only. The dp value is converted to pixels once, at construction.
     */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingDecoration(int spacing, Context context) {
            this.spacing = AppUtils.dpToPx(context, spacing);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The cast requires the parent to use a GridLayoutManager.
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            int childLayoutPosition = parent.getChildAdapterPosition(view);
            int spanCount = manager.getSpanCount();

            // Positions 0 to spanCount-1 form the first row and get no gap. For example, with 4
            // spans, positions 0 to 3 keep top 0 and position 4 onward get spacing. A view with no
            // adapter position (-1) also gets none.
            if (childLayoutPosition >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
