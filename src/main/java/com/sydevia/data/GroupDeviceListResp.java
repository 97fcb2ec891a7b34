package com.sydevia.data;

/**
 * The product a device id belongs to, as the server names it: type name and picture.
 */
public class GroupDeviceListResp {
    public String deviceTypeName;
    public String devicePic;

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDevicePic() {
        return devicePic;
    }
}
