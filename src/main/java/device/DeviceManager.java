package device;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import java.util.ArrayList;
import java.util.List;

import convert.ByteConverter;
import core.BaseManager;
import devicedata.BleDevInfo;
import player.PlayerView;

/**
 * The app's access to devices through the SDK: a device's info, the devices on the local
 * network, the login kept for a device, and live players.
 */
public class DeviceManager extends BaseManager implements IFunSDKResult {

    /** SDK message of a finished LAN search. */
    private static final int MSG_SEARCH_DEVICE = 5126;

    private static DeviceManager instance;

    private final int userId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> listeners = new ArrayList<>();
    private SearchCallback searchCallback;

    /** The devices found on the local network; null when the search failed. */
    public interface SearchCallback {
        void onSearchResult(List<BleDevInfo> devList);
    }

    /** The answer to a config request. */
    public interface ConfigCallback {
        void onSuccess(String devId, int msgId, Object result);

        void onFailed(String devId, int msgId, String jsonName, int errorId);
    }

    public DeviceManager() {
        userId = FunSDK.RegUser(this);
    }

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public BleDevInfo getDevInfo(String devId) {
        return DeviceDataCenter.getInstance().getDevice(devId);
    }

    /** Keeps the login the device was given, for the SDK to log in with. */
    public void saveLoginInfo(String devId, String userName, String password) {
        FunSDK.DevSetLocalPwd(devId, userName, password);
    }

    public PlayerView createPlayer(ViewGroup container) {
        return new PlayerView(container, null);
    }

    public PlayerView createPlayer(ViewGroup container, String devId) {
        return new PlayerView(container, devId);
    }

    public void addListener(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    /** Searches the local network for devices; the answer comes on the main looper. */
    public void searchLanDevices(SearchCallback callback) {
        searchCallback = callback;
        FunSDK.DevSearchDevice(userId, 10000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what != MSG_SEARCH_DEVICE || searchCallback == null) {
            return 0;
        }
        final SearchCallback callback = searchCallback;
        searchCallback = null;
        if (msg.arg1 < 0) {
            handler.post(() -> callback.onSearchResult(null));
            return 0;
        }
        SDK_CONFIG_NET_COMMON_V2[] configs = new SDK_CONFIG_NET_COMMON_V2[Math.max(0, msg.arg2)];
        for (int i = 0; i < configs.length; i++) {
            configs[i] = new SDK_CONFIG_NET_COMMON_V2();
        }
        if (configs.length > 0) {
            ByteConverter.parseConfig(configs, msgContent.pData);
        }
        final List<BleDevInfo> found = new ArrayList<>();
        for (SDK_CONFIG_NET_COMMON_V2 config : configs) {
            BleDevInfo info = new BleDevInfo();
            String sn = ByteConverter.bytesToString(config.st_14_sSn);
            info.setDevId(sn);
            info.setMac(sn);
            info.setDeviceName(ByteConverter.bytesToString(config.st_00_HostName));
            info.setIp(config.st_01_HostIP.getIp());
            info.setPort(34567);
            info.setDevType(config.st_15_DeviceType);
            info.setProductId(config.st_15_DeviceType);
            found.add(info);
        }
        handler.post(() -> callback.onSearchResult(found));
        return 0;
    }
}
