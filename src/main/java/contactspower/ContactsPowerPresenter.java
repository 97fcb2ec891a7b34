package contactspower;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

/**
 * Loads and saves a door lock's users; type 0 passwords, 1 fingerprints, 2 cards.
 */
public interface ContactsPowerPresenter {
    void loadUsers(String devId);

    void saveUsers(String devId, int type,
                   List<DoorLockAuthManageBean.UserListBean.UserBean> deletedUsers,
                   List<DoorLockAuthManageBean.UserListBean.UserBean> modifiedUsers);
}
