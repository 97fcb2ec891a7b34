package device;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import devicedata.BleDevInfo;
import convert.ByteConverter;

/**
 * The account's devices, each as a BleDevInfo over the SDK's device record that DataCenter keeps.
 */
public class DeviceDataCenter {

    private static final DeviceDataCenter instance = new DeviceDataCenter();

    public static DeviceDataCenter getInstance() {
        return instance;
    }

    /** The device, or null when the account has none of that id. */
    public BleDevInfo getDevice(String devId) {
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        if (device == null) {
            return null;
        }
        BleDevInfo info = new BleDevInfo();
        info.setDevId(device.getSN());
        info.setDevType(device.st_7_nType);
        info.setDeviceName(device.getDevName());
        info.setUserName(ByteConverter.bytesToString(device.st_4_loginName));
        info.setPassword(ByteConverter.bytesToString(device.st_5_loginPsw));
        info.setPort(device.st_6_nDMZTcpPort);
        info.setSdbDeviceInfo(device);
        return info;
    }
}
