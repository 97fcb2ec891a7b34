/*
 * Fills a list with one row per door-lock user from a DoorLockOpenCountBean, showing how the door
 * was opened and how many times. Rows are recycled through a ViewHolder kept in each view's tag,
 * and every getView call rewrites the type label and user item from the entry at that position.
 */
package doorlock.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockOpenCountBean;
import com.ui.controls.ListSelectItem;

import java.util.List;

public class OpenCountAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    /**
     * May be null, in which case getCount reports no rows.
     */
    public List<DoorLockOpenCountBean.MsgUserInfo> msgUsers;

    public class ViewHolder {
        public LinearLayout typeLayout;
        public TextView typeText;
        public ListSelectItem userItem;

        public ViewHolder() {
        }
    }

    public OpenCountAdapter(Context context, List<DoorLockOpenCountBean.MsgUserInfo> list) {
        this.inflater = LayoutInflater.from(context);
        this.msgUsers = list;
    }

    @Override
    public int getCount() {
        List<DoorLockOpenCountBean.MsgUserInfo> list = this.msgUsers;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read their data straight from msgUsers in getView; this returns null for every
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in; its holder is stored in the
        // tag so later calls skip the findViewById lookups.
        if (view == null) {
            viewHolder = new ViewHolder();
            View viewInflate = this.inflater.inflate(R.layout.doorlock_msg_statistics_item, viewGroup, false);
            viewHolder.typeLayout = (LinearLayout) viewInflate.findViewById(R.id.open_door_type_ll);
            viewHolder.typeText = (TextView) viewInflate.findViewById(R.id.open_door_type_tv);
            viewHolder.userItem = (ListSelectItem) viewInflate.findViewById(R.id.doorlock_msg_user_info);
            viewInflate.setTag(viewHolder);
            view = viewInflate;
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        DoorLockOpenCountBean.MsgUserInfo msgUserInfo = this.msgUsers.get(position);
        // For a null entry the view is returned unchanged, keeping whatever text it held for an
        // earlier position.
        if (msgUserInfo != null) {
            // A null open type is treated like an unknown type.
            String openDoorType = msgUserInfo.getOpenDoorType() == null ? "" : msgUserInfo.getOpenDoorType();
            // Only these three exact, case-sensitive values show the type row, with text from
            // FunSDK.TS; any other value hides it with GONE, so a reused row does not keep a label
            // from another user.
            switch (openDoorType) {
                case "Card":
                    viewHolder.typeLayout.setVisibility(View.VISIBLE);
                    viewHolder.typeText.setText(FunSDK.TS("OpenDoorByCard"));
                    break;
                case "Passwd":
                    viewHolder.typeLayout.setVisibility(View.VISIBLE);
                    viewHolder.typeText.setText(FunSDK.TS("OpenDoorByPassword"));
                    break;
                case "FingerPrint":
                    viewHolder.typeLayout.setVisibility(View.VISIBLE);
                    viewHolder.typeText.setText(FunSDK.TS("OpenDoorByFingerPrint"));
                    break;
                default:
                    viewHolder.typeLayout.setVisibility(View.GONE);
                    break;
            }
            viewHolder.userItem.setTitle(msgUserInfo.getUserNickName());
            // The count is joined directly to the translated sCount text, e.g. an open count of 5
            // gives "5" followed by that text.
            viewHolder.userItem.setRightText(msgUserInfo.getOpenCount() + FunSDK.TS("sCount"));
        }
        return view;
    }
}
