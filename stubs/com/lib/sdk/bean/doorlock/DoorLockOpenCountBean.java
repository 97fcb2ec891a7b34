// Stands in for a data class of the device SDK (DoorLockOpenCountBean), written from its callers.
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class DoorLockOpenCountBean {
    public List<MsgUserInfo> MsgUserInfo;

    public static class MsgUserInfo {
        @JSONField(name = "UserNickName")
        private String userNickName;
        @JSONField(name = "OpenDoorType")
        private String openDoorType;
        @JSONField(name = "OpenCount")
        private int openCount;

        public String getUserNickName() {
            return userNickName;
        }

        public void setUserNickName(String userNickName) {
            this.userNickName = userNickName;
        }

        public String getOpenDoorType() {
            return openDoorType;
        }

        public void setOpenDoorType(String openDoorType) {
            this.openDoorType = openDoorType;
        }

        public int getOpenCount() {
            return openCount;
        }

        public void setOpenCount(int openCount) {
            this.openCount = openCount;
        }
    }
}
