// Stands in for a struct of the device SDK (SDBDeviceInfo), written from its callers: one device of
// the account's list.
package com.lib.sdk.struct;

import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class SDBDeviceInfo {
    /** The serial number. */
    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_1_Devname = new byte[128];
    public byte[] st_4_loginName = new byte[16];
    public byte[] st_5_loginPsw = new byte[80];
    public int st_6_nDMZTcpPort;
    public int st_7_nType;
    public boolean isOnline;

    private SDK_ChannelNameConfigAll channel;
    /** The channels' info, built from channel once and then kept, so changes to it stay. */
    private ArrayList<ChannelInfoBean> chnInfos;
    /** Set for a device that another account shared with this one. */
    private OtherShareDevUserBean otherShareDevUserBean;

    private static String text(byte[] bytes) {
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n, StandardCharsets.UTF_8);
    }

    public String getSN() {
        return text(st_0_Devmac);
    }

    public String getDevName() {
        return text(st_1_Devname);
    }

    public SDK_ChannelNameConfigAll getChannel() {
        return channel;
    }

    public void setChannel(SDK_ChannelNameConfigAll channel) {
        this.channel = channel;
        this.chnInfos = null;
    }

    public int getChnCount() {
        return channel == null ? 0 : channel.nChnCount;
    }

    /** The channel's title, or its number from 1 where the device named none. */
    public String getChnName(int chnId) {
        if (channel != null && chnId >= 0 && chnId < channel.st_channelTitle.length) {
            String name = text(channel.st_channelTitle[chnId]);
            if (!name.isEmpty()) {
                return name;
            }
        }
        return "CH" + (chnId + 1);
    }

    public ArrayList<ChannelInfoBean> getChnInfos() {
        if (chnInfos == null) {
            chnInfos = new ArrayList<>();
            for (int i = 0; i < getChnCount(); i++) {
                ChannelInfoBean info = new ChannelInfoBean();
                info.setChnId(i);
                info.setChannelName(getChnName(i));
                chnInfos.add(info);
            }
        }
        return chnInfos;
    }

    /** The channel's info, null for a channel the device lacks. */
    public ChannelInfoBean getChnInfo(int chnId) {
        ArrayList<ChannelInfoBean> infos = getChnInfos();
        return chnId >= 0 && chnId < infos.size() ? infos.get(chnId) : null;
    }

    /** The share, as set or, for a device of the account's list shared with it, as the SDK lists it. */
    public OtherShareDevUserBean getOtherShareDevUserBean() {
        if (otherShareDevUserBean == null) {
            String share = com.lib.FunSDK.SysGetSharedDevInfo(getSN());
            if (share != null) {
                otherShareDevUserBean = com.alibaba.fastjson.JSON.parseObject(share, OtherShareDevUserBean.class);
            }
        }
        return otherShareDevUserBean;
    }

    public void setOtherShareDevUserBean(OtherShareDevUserBean otherShareDevUserBean) {
        this.otherShareDevUserBean = otherShareDevUserBean;
    }

    public boolean isSharedDev() {
        return getOtherShareDevUserBean() != null;
    }

    /** An own device allows everything; a shared one what its owner granted ("DP_..." list). */
    private boolean hasPermission(String permission) {
        if (!isSharedDev()) {
            return true;
        }
        String granted = getOtherShareDevUserBean().getDevPermissions();
        if (granted == null) {
            return false;
        }
        for (String p : granted.split(",")) {
            if (p.trim().equals(permission)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPermissionPTZ() {
        return hasPermission("DP_PTZ");
    }

    public boolean hasPermissionIntercom() {
        return hasPermission("DP_Intercom");
    }

    public boolean hasPermissionLocalStorage() {
        return hasPermission("DP_LocalStorage");
    }

    public boolean hasPermissionModifyConfig() {
        return hasPermission("DP_ModifyConfig");
    }

    public boolean hasPermissionAlarmPush() {
        return hasPermission("DP_AlarmPush");
    }

    public boolean hasPermissionViewCloudVideo() {
        return hasPermission("DP_ViewCloudVideo");
    }

    public boolean hasPermissionDeleteCloudVideo() {
        return hasPermission("DP_DeleteCloudVideo");
    }

    public boolean hasPermissionDeleteAlarmInfo() {
        return hasPermission("DP_DeleteAlarmInfo");
    }

    public boolean hasPermissionModifyPwd() {
        return hasPermission("DP_ModifyPwd");
    }

    public boolean hasPermissionViewCloudWeb() {
        return hasPermission("DP_ViewCloudWeb");
    }
}
