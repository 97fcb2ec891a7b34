/*
 * Asks a device for its system info and for available firmware upgrades, then shows an upgrade
 * prompt from the replies. checkUpgrade sends both requests through FunSDK. The replies reach
 * parseSystemInfo, which stores the software version, and parseUpgradeMessage, which puts that
 * stored version in the prompt. The system info reply therefore has to be parsed first for the
 * prompt to carry a version. A per-device preference flag decides whether checkUpgrade sends
 * anything.
 */
package app.brivezo;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.SystemInfoHolder;
import com.sydevia.activity.wbs.view.UpgradeActivity;
import com.sydevia.data.UpgradeBean;

import convert.ByteConverter;
import app.util.DialogUtils;

public class UpgradeChecker {
    private String version;

    /**
     * The Holder class is loaded on the first call, which builds the single instance exactly once.
     */
    public static UpgradeChecker getInstance()
    {
        return Holder.getInstance();
    }

    private static class Holder
    {
        private static UpgradeChecker INSTANCE = new UpgradeChecker();
        private static UpgradeChecker getInstance()
        {
            return INSTANCE;
        }
    }

    /**
     * SystemInfo 解析成功后返回 version
     */
    public String parseSystemInfo(HandleConfigData<Object> configData, MsgContent msg) {
        // Any other message, or a failed parse, leaves the stored version unchanged, and the last
        // known value is returned.
        if ("SystemInfo".equals(msg.str) && null != msg.pData) {
            if (configData.getDataObj(ByteConverter.bytesToString(msg.pData), SystemInfoBean.class)) {
                SystemInfoBean bean = (SystemInfoBean) configData.getObj();
                version = bean.getSoftWareVersion();
            }
        }
        return version;
    }

    public void parseUpgradeMessage(final BaseActivity activity, Message msg, MsgContent msgContent) {
        if (!TextUtils.isEmpty(msgContent.str) && msg.arg1 >= 0) {
            try {
                UpgradeBean upgradeBean = new Gson().fromJson(msgContent.str, UpgradeBean.class);
                // Only a file level of 1 shows the prompt; other levels and unparseable JSON end
                // silently.
                if (upgradeBean.getFileLevel() == 1) {
                    upgradeBean.setCurVersion(version);
                    DialogUtils.showUpgradeReminder(activity, upgradeBean, view -> ignoreUpgrade(activity, view),
                            view -> openUpgrade(activity, upgradeBean, view));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void openUpgrade(BaseActivity activity, UpgradeBean upgradeBean, View view) {
        UpgradeActivity.start(activity, upgradeBean);
    }

    private static void ignoreUpgrade(BaseActivity activity, View view) {
        boolean ignore = false;
        // Storing false under the device's key makes checkUpgrade skip that device until
        // saveIgnoreFlag removes the key.
        SPUtils.getInstance().put("isCheckUpgrade|" + activity.getDevId(), ignore);
    }

    public void checkUpgrade(BaseActivity activity) {
        SystemInfoHolder systemInfoHolder = DataCenter.getInstance().getCurrentDeviceState();
        // A missing key reads as true, so a device is checked until the user chooses to ignore it.
        boolean ignoreCheckUpgrade = SPUtils.getInstance().getBoolean("isCheckUpgrade|" + activity.getDevId(), true);
        //没有忽略检查更新
        if (ignoreCheckUpgrade) {
            // Devices whose index is 0 or 1 get no requests.
            if (systemInfoHolder.index != 0 && systemInfoHolder.index != 1) {
                //获取系统信息
                FunSDK.DevGetConfigByJson(activity.registerFunSdk(), activity.getDevId(), "SystemInfo",
                        1024, -1, 8000, 0);
                //检查设备是否有升级包
                FunSDK.DevCheckUpgradeAllNet(activity.registerFunSdk(), activity.getDevId(), 0);
            }
        }
    }


    public void saveIgnoreFlag(String devId) {
        // Removing the key brings back the default of true, so checks resume for this device.
        SPUtils.getInstance().remove("isCheckUpgrade|" + devId);
    }
}
