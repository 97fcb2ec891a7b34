package pf;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

/** The door lock's user list, for choosing whose unlocks are pushed. */
public interface PushManagerView {
    void updateUserList(List<DoorLockAuthManageBean.UserListBean.UserBean> userList);
}
