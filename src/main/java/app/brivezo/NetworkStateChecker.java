package app.brivezo;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util.DeviceTypeHelper;
import app.util.NetworkUtils2;

/**
 * Holds a DeviceTypeHelper obtained at construction for the device-state queries.
 */
public class NetworkStateChecker {
    private DeviceTypeHelper helper;

    public NetworkStateChecker(@NonNull Context context) {
        helper = DeviceTypeHelper.getInstance(context);
    }

    /**
     * 判断当前网络类型。
     *
     * @return 网络类型。
     */
    public static int getNetworkType(@NonNull Context context) {
        return NetworkUtils2.getNetworkType(context);
    }

    /**
     * 判断当前网络类型并回调。
     *
     * @param callback 回调。
     */
    public void checkNetwork(@NonNull Context context, @NonNull Callback callback) {
        // Type 0 is read as no network. The callback gets the actual type as netType.
        int netType = NetworkUtils2.getNetworkType(context);
        if (netType == 0) {
            callback.onResult(0, false);
        } else {
            callback.onResult(netType, true);
        }
    }

    /**
     * 返回外部调用 {@link DeviceTypeHelper}
     *
     * @return {@link DeviceTypeHelper}
     */
    public DeviceTypeHelper getHelper() {
        return helper;
    }

    /**
     * 设备是否在线
     *
     * @return {@code true} 设备在线。
     */
    public boolean isConnected() {
        // Reports the device state held by the helper, not the phone's own network.
        int status = helper.getState();
        return DeviceTypeHelper.isConnectedState(status);
    }

    public interface Callback {
        void onResult(int netType, boolean isConnected);
    }

}
