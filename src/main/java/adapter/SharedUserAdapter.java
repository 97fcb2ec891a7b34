package adapter;

import com.lib.sdk.bean.share.MyShareUserInfoBean;

import java.util.List;

import share.users.ShareUserAdapter;

/**
 * The accounts a device is shared with, one row each (account and share state, as ShareUserAdapter
 * shows them); a tap tells the listener which.
 */
public class SharedUserAdapter extends ShareUserAdapter {

    public interface OnItemClickListener extends OnShareUserClickListener {
    }

    public SharedUserAdapter(OnItemClickListener listener) {
        super(listener);
    }

    public void setData(List<MyShareUserInfoBean> data) {
        setUsers(data);
    }
}
