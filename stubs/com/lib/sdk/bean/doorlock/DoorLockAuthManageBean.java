// Stands in for a data class of the device SDK (DoorLockAuthManageBean), written from its callers.
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoorLockAuthManageBean {
    public String DoorLockID;
    public UserListBean UserList;

    /** Every user of the lock, each marked with the way it opens the door. */
    public List<UserListBean.UserBean> getAllUserInfo() {
        List<UserListBean.UserBean> all = new ArrayList<>();
        if (UserList != null) {
            UserList.collect(all, UserList.PassWord, "PassWord");
            UserList.collect(all, UserList.FingerPrint, "FingerPrint");
            UserList.collect(all, UserList.Card, "Card");
        }
        return all;
    }

    public static class UserListBean {
        public List<UserBean> PassWord;
        public List<UserBean> FingerPrint;
        public List<UserBean> Card;

        private void collect(List<UserBean> all, List<UserBean> users, String openDoorType) {
            if (users == null) {
                return;
            }
            for (UserBean user : users) {
                user.openDoorType = openDoorType;
                all.add(user);
            }
        }

        public static class UserBean implements Cloneable, Serializable {
            public String Serial;
            public String NickName;
            public boolean MessagePushEnable;
            public String UserType;
            @JSONField(serialize = false, deserialize = false)
            private String openDoorType;

            @JSONField(serialize = false, deserialize = false)
            public String getOpenDoorType() {
                return openDoorType;
            }

            @JSONField(serialize = false, deserialize = false)
            public String getDoorLockUserType() {
                return UserType;
            }

            @Override
            public UserBean clone() {
                try {
                    return (UserBean) super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
