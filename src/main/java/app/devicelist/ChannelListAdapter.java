/*
 * Binds a list of ChannelInfoBean entries to RecyclerView rows that show a name, a state text, a
 * state icon and delete, add and next controls. onBindViewHolder hands each channel's state to
 * applyStateToHolder, which sets text, colour, icon, clickability and button visibility for that
 * state. applyFlagsToHolder then overrides the buttons and arrow from the editable, showDeleteIcon
 * and showAddIcon flags. Row and delete taps reach a ChannelActionListener by adapter position.
 * updateChannelState changes one bean and repaints its row in place, finding the row through the
 * position tag set during binding.
 */
package app.devicelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;

import java.util.ArrayList;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {

    /**
     * The RecyclerView that updateChannelState searches; only rows currently attached to it can be
     * repainted in place.
     */
    public RecyclerView recyclerView;
    /**
     * The caller's list, kept by reference rather than copied. While it is null the adapter has no
     * rows. A null entry leaves its recycled row as it was, except for the divider.
     */
    public ArrayList<ChannelInfoBean> channels;
    /**
     * Read only in applyFlagsToHolder. When false, the delete button is hidden on editable rows
     * whatever the state asks for.
     */
    public boolean showDeleteIcon;
    /**
     * Besides hiding the add button when false, this flag also decides whether a tap on a state 1
     * or 3 row calls onChannelAdd.
     */
    public boolean showAddIcon;
    /**
     * Has no setter and triggers no rebind, so a change only shows on rows bound afterwards.
     */
    public boolean hideChannelState;
    /**
     * When false, every row loses its delete and add buttons, its arrow becomes invisible and the
     * row is made unclickable whatever its state. Changing it directly does not rebind.
     */
    public boolean editable = true;


    /**
     * Every callback receives the adapter position, which is also the index into channels.
     */
    public interface ChannelActionListener {
        void onChannelDelete(int position);
        void onChannelSelect(int position);
        void onChannelAdd(int position);
    }

    public ChannelActionListener actionListener;

    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ImageView deleteButton;
        public ImageView nextArrow;
        public TextView nameText;
        public TextView stateText;
        public View divider;
        public ImageView addButton;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_chn_icon);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete_chn);
            nextArrow = (ImageView) itemView.findViewById(R.id.iv_next);
            nameText = (TextView) itemView.findViewById(R.id.tv_chn_name);
            stateText = (TextView) itemView.findViewById(R.id.tv_chn_state);
            divider = itemView.findViewById(R.id.view_line);
            addButton = (ImageView) itemView.findViewById(R.id.iv_add_chn);
            // getAdapterPosition can be NO_POSITION while a layout is pending; such taps are
            // ignored.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        actionListener.onChannelDelete(getAdapterPosition());
                    }
                }
            });
            // applyStateToHolder or applyFlagsToHolder can call setClickable(false) after this
            // listener is set, and Android then stops touch taps on the row from reaching it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // The bean is read at tap time, so the check uses the state currently
                        // stored in channels, including one set by updateChannelState.
                        ChannelInfoBean channelInfoBean = channels.get(position);
                        // Channels in state 1 or 3 can only be added, not opened
                        if (channelInfoBean != null
                                && (channelInfoBean.getChnState() == 1
                                || channelInfoBean.getChnState() == 3)) {
                            // With showAddIcon false the tap is swallowed: neither onChannelAdd
                            // nor onChannelSelect is called.
                            if (showAddIcon) {
                                actionListener.onChannelAdd(getAdapterPosition());
                            }
                            return;
                        }
                        actionListener.onChannelSelect(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Only the view is stored here. channels stays null, so getItemCount returns 0 until
     * setChannels is called.
     */
    public ChannelListAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied against the RecyclerView.
        View chnView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_channel_list, null);
        BaseActivity.translateViews((ViewGroup) chnView);
        return new ChannelViewHolder(chnView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        ChannelInfoBean channelInfoBean = channels.get(position);
        if (channelInfoBean != null) {
            // The arrow is made visible first so that applyFlagsToHolder can switch it to
            // INVISIBLE for non-editable rows.
            holder.nextArrow.setVisibility(View.VISIBLE);
            holder.nameText.setText(channelInfoBean.getChannelName());
            // updateChannelState later passes Integer.valueOf(channel) to findViewWithTag, which
            // matches this boxed position by equals.
            holder.itemView.setTag(position);
            // With hideChannelState set, the state text and icon keep whatever a recycled holder
            // last showed; only the editable and icon flags are applied.
            if (!hideChannelState) {
                applyStateToHolder(holder, channelInfoBean.getChnState());
            } else {
                applyFlagsToHolder(holder);
            }
        }

        // Only the first row hides its divider. INVISIBLE keeps the divider's layout space.
        if (position == 0) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    /**
     * Rebinds every row. Later edits to the same list only show after another notify or after
     * updateChannelState.
     */
    public void setChannels(ArrayList<ChannelInfoBean> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    public void setActionListener(ChannelActionListener listener) {
        actionListener = listener;
    }

    /**
     * Rebinds all rows so that applyFlagsToHolder applies the new value everywhere.
     */
    public void setShowDeleteIcon(boolean showDeleteIcon) {
        this.showDeleteIcon = showDeleteIcon;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows. The value also changes how taps on state 1 and 3 rows behave.
     */
    public void setShowAddIcon(boolean showAddIcon) {
        this.showAddIcon = showAddIcon;
        notifyDataSetChanged();
    }

    /**
     * Updates the state of a channel and its visible row.
     * Returns true when the row goes online from the "not configured" or "failed 2" state.
     */
    public boolean updateChannelState(int channel, int state) {
        // Every early exit returns false. The bean's state is stored before the view lookup, so a
        // row that is not attached still picks up the new state at its next bind.
        boolean flag = false;
        try {
            if(channels == null) {
                return flag;
            }
            // A negative channel is not caught here. channels.get throws, and the catch below
            // returns false.
            if(channel >= channels.size()) {
                return flag;
            }
            ChannelInfoBean channelInfoBean = channels.get(channel);
            if(channelInfoBean == null) {
                return flag;
            }
            channelInfoBean.setChnState(state);
            if(recyclerView == null) {
                return flag;
            }
            // Returns null when the row for this position is not currently attached, for example
            // after it scrolls away.
            View itemView = recyclerView.findViewWithTag(Integer.valueOf(channel));
            if(itemView == null) {
                return flag;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
            ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
            // The decision reads the text now on screen rather than the bean's old state, so it
            // must run before applyStateToHolder rewrites the text. For example, a row showing
            // TR_No_Config that receives state 4 returns true, while the same row receiving state
            // 8 returns false.
            String trOrigStr = channelViewHolder.stateText.getText().toString();
            if(state == 4
                    && (StringUtils.contrast(trOrigStr, FunSDK.TS("TR_No_Config"))
                    || StringUtils.contrast(trOrigStr, FunSDK.TS("TR_Channel_Failed_2")))) {
                flag = true;
            }

            applyStateToHolder(channelViewHolder, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Each case sets the same six properties: text, colour, delete visibility, add visibility,
     * clickability and icon. Because of that, a recycled holder keeps nothing from the state it
     * showed before. Only states 4, 1 and 8 leave the row clickable, and only state 1 shows the
     * add button. Unlisted values such as 0 or 6 fall to the TR_Offline default with the
     * invalid_red colour.
     */
    public final void applyStateToHolder(ChannelViewHolder holder, int state) {
        switch (state) {
            case 4:
                holder.stateText.setText(FunSDK.TS("TR_Online"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.theme_color));
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.itemView.setClickable(true);
                holder.iconView.setImageResource(R.drawable.ic_chn_logo);
                break;
            case 1:
                holder.stateText.setText(FunSDK.TS("TR_No_Config"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteButton.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(true);
                holder.iconView.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            case 2:
                holder.stateText.setText(FunSDK.TS("TR_Channel_Failed_2"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.iconView.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            case 7:
                holder.stateText.setText(FunSDK.TS("TR_Channel_Failed_7"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.iconView.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            case 3:
                holder.stateText.setText(FunSDK.TS("TR_Channel_Failed_3"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.iconView.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            case 5:
                holder.stateText.setText(FunSDK.TS("TR_Channel_Failed_5"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.iconView.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            case 8:
                holder.stateText.setText(FunSDK.TS("TR_Sleep"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.itemView.setClickable(true);
                holder.iconView.setImageResource(R.drawable.ic_chn_logo_sleep);
                break;
            default:
                holder.stateText.setText(FunSDK.TS("TR_Offline"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.invalid_red));
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.iconView.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
        }
        // Runs last so that the flags override what the state chose. For example, state 1 with
        // showAddIcon false ends with no add button.
        applyFlagsToHolder(holder);
    }

    /** The editable and icon flags: they hide the row's buttons and arrow, and show the arrow of an editable row. */
    private void applyFlagsToHolder(ChannelViewHolder holder) {
        // An editable row keeps the clickability its state set; only non-editable rows are forced
        // to be unclickable.
        if (editable) {
            holder.nextArrow.setVisibility(View.VISIBLE);
            if (!showDeleteIcon) {
                holder.deleteButton.setVisibility(View.GONE);
            }
            if (!showAddIcon) {
                holder.addButton.setVisibility(View.GONE);
            }
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.itemView.setClickable(false);
            holder.nextArrow.setVisibility(View.INVISIBLE);
            holder.addButton.setVisibility(View.GONE);
        }
    }
}
