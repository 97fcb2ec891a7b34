/*
 * Backs a list view with door-lock users, drawing each row as a plain TextView with the user's
 * name and a translated open or closed label for their push switch. A null list from the
 * constructor or from setData becomes an empty one, so getCount and getView never see null.
 * setData does not refresh the list itself, so the caller must notify the adapter afterwards.
 */
package pf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.ArrayList;
import java.util.List;

/** The door lock's users, one row each: name and whether their unlocks are pushed. */
public class UserAdapter extends BaseAdapter {

    private final Context context;
    private List<DoorLockAuthManageBean.UserListBean.UserBean> data;

    public UserAdapter(Context context, List<DoorLockAuthManageBean.UserListBean.UserBean> data) {
        this.context = context;
        this.data = data != null ? data : new ArrayList<>();
    }

    public void setData(List<DoorLockAuthManageBean.UserListBean.UserBean> data) {
        this.data = data != null ? data : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView, which every row made here is.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        text.setPadding(32, 32, 32, 32);
        DoorLockAuthManageBean.UserListBean.UserBean user = data.get(position);
        // A user whose nickname is null or empty is shown by Serial instead.
        String name = user.NickName != null && !user.NickName.isEmpty() ? user.NickName : user.Serial;
        text.setText(name + "    " + FunSDK.TS(user.MessagePushEnable ? "TR_Open" : "TR_Close"));
        return text;
    }
}
