package contactspower;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

/**
 * The door lock users page: the password, fingerprint and card users loaded, and a save done.
 */
public interface ContactsPowerView {
    void onUsersLoaded(List<DoorLockAuthManageBean.UserListBean.UserBean> lockPwdUsers,
                       List<DoorLockAuthManageBean.UserListBean.UserBean> fingerUsers,
                       List<DoorLockAuthManageBean.UserListBean.UserBean> doorCardUsers);

    void onSaveSuccess(int type);
}
