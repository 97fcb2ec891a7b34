/*
 * RecyclerView adapter for a menu of ChannelInfo entries in which the enabled flag marks the
 * selected entry. selectItem clears every flag and enables one, resetSelection clears them all,
 * and both redraw. Enabled rows use the getWindowIndexValue icon with the theme colour, the others
 * the getWindowIndex icon with the normal colour. Each row's position is stored in its item view
 * tag at bind time, and onClick reads it back to report the position and name to the listener.
 */
package ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;

import app.model.ChannelInfo;

import java.util.List;

public class FunctionMenuAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    public OnFunctionClickListener listener;
    public Context context;
    public LayoutInflater inflater;
    public List<ChannelInfo> items;

    public FunctionMenuAdapter(Context context, List<ChannelInfo> items)
    {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    /**
     * 清除选择效果
     */
    public void clearSelection()
    {
        // Does not redraw and needs a non-null list; selectItem and resetSelection check for null
        // and notify afterwards.
        for (ChannelInfo item : items)
        {
            item.setEnabled(false);
        }
    }

    public void setItems(List<ChannelInfo> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 重新选择某项菜单
     */
    public void selectItem(int position)
    {
        // An out-of-range position is ignored and leaves the current selection in place.
        if (items != null && position >= 0 && position < items.size())
        {
            clearSelection();
            items.get(position).setEnabled(true);
            notifyDataSetChanged();
        }
    }

    /**
     * 重置选择状态
     */
    public void resetSelection()
    {
        if (items != null)
        {
            clearSelection();
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnFunctionClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Stored as an Integer that onClick unboxes; it is rewritten on each bind because holders
        // move between positions.
        holder.itemView.setTag(position);

        if (items.get(position).isEnabled())
        {
            ((FunctionViewHolder) holder).icon.setImageResource(items.get(position).getWindowIndexValue());
            ((FunctionViewHolder) holder).nameView.setTextColor(context.getResources().getColor(R.color.theme_color));
        } else
        {
            ((FunctionViewHolder) holder).icon.setImageResource(items.get(position).getWindowIndex());
            ((FunctionViewHolder) holder).nameView.setTextColor(context.getResources().getColor(R.color.login_page_color));
        }

        ((FunctionViewHolder) holder).nameView.setText(items.get(position).getName());
        if (position < getItemCount())
        {
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.smart_analyze_right_line));
        }
    }

    @Override
    public void onClick(View view)
    {
        if (listener != null)
        {
            // Uses the tag from the last bind, so items must still hold an entry at that position
            // when the click arrives.
            listener.onItemClick(view, (int) view.getTag(),items.get((int) view.getTag()).getName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // With a null parent the XML root's layout parameters are not applied; the click listener
        // is attached once per created view and shared by all rows.
        View view = inflater.inflate(R.layout.function_item, null);
        view.setOnClickListener(this);
        return new FunctionViewHolder(view);
    }

    public interface OnFunctionClickListener
    {
        void onItemClick(View view, int position,String name);
    }

    public static class FunctionViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView icon;
        public TextView nameView;

        public FunctionViewHolder(View itemView)
        {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.function_view_ico);
            nameView = (TextView) itemView.findViewById(R.id.function_view_name);
        }
    }
}
