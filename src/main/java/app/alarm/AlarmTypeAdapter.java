/*
 * Backs a list of alarm type filters built from an ordered map of event type to display name. The
 * map order defines the positions, and position 0 is shown without an icon. getView reuses a
 * ViewHolder, translates the row, writes the name, sets the icon chosen by the type key, and
 * styles the row at selectedIndex as selected. A click reports the position to the listener, then
 * moves the selection and redraws all rows.
 */
package app.alarm;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.jftech.jficsee.R;
import com.mobile.base.BaseActivity;

import java.util.LinkedHashMap;

public class AlarmTypeAdapter extends BaseAdapter {
    /**
     * Keys are event types passed to bindIcon, and values are the names shown. Because it is a
     * LinkedHashMap, the key and value arrays built in getView line up by position.
     */
    public LinkedHashMap<String, String> typeMap;
    public Context context;
    public OnTypeClickListener listener;

    // 记录当前选中的位置，默认选中第 0 项
    public int selectedIndex = 0;

    /**
     * The map is held by reference, so later changes to it appear after the next refresh.
     */
    public AlarmTypeAdapter(Context context, LinkedHashMap<String, String> typeMap) {
        this.context = context;
        this.typeMap = typeMap;
    }

    /**
     * Looks first for the view with id layoutRoot inside the item. Without it, the method takes
     * the activity's focused view and climbs ViewParent links to the topmost one, which may lie
     * outside this item. The context must be a FragmentActivity or the cast throws. With no
     * layoutRoot and no focused view it returns null.
     */
    public ViewGroup findRootGroup(View itemView) {
        Activity activity = (FragmentActivity) context;
        // 1. 尝试使用 @+id/layoutRoot 的id获取（注意根布局也要加android:id="@+id/layoutRoot"）
        ViewGroup itemRoot = itemView.findViewById(R.id.layoutRoot);
        if (itemRoot == null && activity != null) {
            // 2. 如果根布局没有ID，就用 getCurrentFocus() 找到当前 Focus View，
            // 然后向上遍历找到 ViewGroup 根布局
            View focusedView = activity.getCurrentFocus();
            if (focusedView != null) {
                // 向上追溯直到找到 ViewGroup
                android.view.ViewParent parent = focusedView.getParent();
                if (parent != null) {
                    // 找到 focusedView 的直接父布局
                    itemRoot = (ViewGroup) parent;
                    // 一路向上找到根布局
                    while (parent.getParent() != null) {
                        parent = parent.getParent();
                        itemRoot = (ViewGroup) parent;
                    }
                } else {
                    // 如果 focusedView 没有父布局，可能已经是根布局
                    itemRoot = (ViewGroup) focusedView;
                }
            }
        }
        return itemRoot;
    }

    public void setListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The row count follows the map size at call time. getItem and getItemId return fixed
        // values, so callers must work by position.
        return typeMap.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // The row is inflated against the parent but not attached to it, since the list
            // attaches it. The holder is stored in the view's tag for reuse.
            view = LayoutInflater.from(context).inflate(R.layout.alarm_type_item, viewGroup, false);
            holder = new ViewHolder();
            holder.iconView = view.findViewById(R.id.iv_alarm_select_type);
            holder.titleView = view.findViewById(R.id.tv_alarm_select_type);
            holder.selectView = view.findViewById(R.id.iv_alarm_select_type_select);
            holder.layoutRoot = view.findViewById(R.id.layoutRoot);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 翻译rootGroup
        // 翻译根布局
        View rootGroup = findRootGroup(view);
        // Runs on every bind, including for recycled views, not only on inflation.
        BaseActivity.translateViews((ViewGroup) rootGroup);

        // 获取当前项类型名称
        String typeName = (String) typeMap.values().toArray()[position];

        // 设置文本
        holder.titleView.setText(typeName);

        // 绑定图标
        bindIcon(typeMap.keySet().toArray(new String[0])[position], holder);

        // 隐藏第一个图标
        if (position == 0) {
            // The first entry never gets an icon; this assumes position 0 is the "all types" item.
            // Other positions set it back to VISIBLE, since views are recycled.
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
        }

        // 判断是否选中，切换样式
        if (position == selectedIndex) {
            // Both branches set visibility and background, because a recycled view may have shown
            // the other state.
            holder.selectView.setVisibility(View.VISIBLE);
            holder.layoutRoot.setBackground(context.getResources().getDrawable(R.drawable.corner_1a6e6e_green_boder_8_bg));
        } else {
            holder.selectView.setVisibility(View.GONE);
            holder.layoutRoot.setBackground(context.getResources().getDrawable(R.drawable.corner_1a6e6e_8_bg));
        }

        // 添加点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 更新选中状态
                if (listener != null) {
                    // The selection moves only when a listener is set, and only after the listener
                    // has been told. The listener therefore still sees the old selectedIndex
                    // during its call.
                    listener.onItemClick(position, view);
                    selectedIndex = position;

                    // 通知适配器刷新 UI
                    notifyDataSetChanged();
                }
            }
        });

        return view;
    }

    public class ViewHolder {
        public ConstraintLayout layoutRoot;
        public ImageView iconView;
        public TextView titleView;
        public ImageView selectView;
    }

    /**
     * Covers fewer event names than the message list's icon mapping, and any key not listed gets
     * the default icon. The switch is on the string itself, so the key must not be null.
     */
    public final void bindIcon(String xmType, ViewHolder holder) {
        switch (xmType) {
            case "VideoMotion":
                holder.iconView.setImageResource(R.drawable.playback_icon_move);
                break;
            case "RenraNia":
            case "appEventRenraNiaAlarm":
                holder.iconView.setImageResource(R.drawable.playback_icon_human);
                break;
            case "Exception_Message":
                holder.iconView.setImageResource(R.drawable.playback_icon_extract);
                break;
            case "VideoBlind":
                holder.iconView.setImageResource(R.drawable.playback_icon_cover);
                break;
            case "IntervalWakeAlarm":
                holder.iconView.setImageResource(R.drawable.playback_icon_interval);
                break;
            case "LocalAlarm":
                holder.iconView.setImageResource(R.drawable.playback_icon_missed);
                break;
            case "PIRAlarm":
                holder.iconView.setImageResource(R.drawable.playback_icon_wander);
                break;
            case "Door_Noice_Msg":
                holder.iconView.setImageResource(R.drawable.playback_icon_notice);
                break;
            case "ForceDismantleAlarm":
                holder.iconView.setImageResource(R.drawable.playback_icon_focre_out);
                break;
            case "ReserveWakeAlarm":
                holder.iconView.setImageResource(R.drawable.playback_icon_reservation);
                break;
            case "TYPE_RECEIVED_CALL":
                holder.iconView.setImageResource(R.drawable.playback_icon_received);
                break;
            case "LowBatteryAlarm":
                holder.iconView.setImageResource(R.drawable.playback_icon_low);
                break;
            default:
                holder.iconView.setImageResource(R.drawable.playback_icon_current);
                break;
        }
    }

    public interface OnTypeClickListener {
        void onItemClick(int position, View view);
    }
}
