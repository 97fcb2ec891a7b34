/*
 * Asks the SDK, in one batch, whether each device in the data center's list raised alarms since a
 * per-device start time, and flags every device the reply names. checkNewMessages resets the
 * application-wide new-message flag. It builds matching semicolon-terminated serial and time
 * strings and sends them under the id registered with FunSDK in the constructor. The answer
 * arrives later in OnFunSDKResult as message 6023, which clears checking and marks each valid
 * serial in the reply's "new" array through AlarmPushHelper. release drops the shared instance and
 * unregisters the id, so a later getInstance builds and registers a fresh one.
 */
package app.brivezo;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import common.AppUtils;
import common.PreferenceStore;
import convert.ByteConverter;
import brivezo.AlarmPushHelper;

/**
 * 新消息检查器
 *
 * 向 SDK 批量查询所有已绑定设备自上次检查以来是否产生了告警。
 * SDK 返回结果后，对 "new" 列表中的每台设备调用
 * {@link AlarmPushHelper#setHasNewMessage} 进行标记。
 */
public class NewMessageChecker implements IFunSDKResult {

    /**
     * Lazily created shared instance. release sets it back to null.
     */
    public static NewMessageChecker instance;
    /**
     * Id that FunSDK.GetId returns when this object is passed as the result handler. The batch
     * query is sent with it.
     */
    public int sdkId;
    /** 为 true 时不发起批量查询；收到查询结果后复位为 false */
    public boolean checking;

    public NewMessageChecker() {
        sdkId = FunSDK.GetId(sdkId, this);
    }

    public static NewMessageChecker getInstance() {
        if (instance == null) {
            instance = new NewMessageChecker();
        }

        return instance;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 批量查询是否产生告警的结果
        if (msg.what == 6023) {
            // Cleared on every 6023 reply, success or failure, so a failed query does not block
            // the next check.
            checking = false;

            // A negative arg1 is a failure, and nothing is marked then.
            if (msg.arg1 >= 0) {
                byte[] bytes = msgContent.pData;
                if (bytes != null && bytes.length > 0) {
                    try {
                        String result = ByteConverter.toJsonString(bytes);
                        JSONObject jsonArray = JSON.parseObject(result);
                        if (jsonArray != null && jsonArray.containsKey("new")) {
                            JSONArray array = jsonArray.getJSONArray("new");
                            // Each entry is cast to String. A non-string entry throws, and the
                            // catch skips the rest of the list.
                            for (Object item : array) {
                                String sn = (String) item;
                                if (AppUtils.isValidSn(sn)) {
                                    AlarmPushHelper.setHasNewMessage(MyApplication.getInstance(), sn, true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return 0;
    }

    public void checkNewMessages(Context context) {
        if (checking) {
            return;
        }
        // The application-level flag is reset before the new query goes out.
        MyApplication.getInstance().setHasNewMessage(false);

        List<SDBDeviceInfo> deviceList = DataCenter.getInstance().getDevices();

        try {
            StringBuffer snBuffer = new StringBuffer();
            StringBuffer timeBuffer = new StringBuffer();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Both buffers get one entry per device, in the same order. For example, two devices
            // give "SN1;SN2;" and "T1;T2;", so the n-th time belongs to the n-th serial. An empty
            // device list sends two empty strings.
            for (SDBDeviceInfo deviceInfo : deviceList) {
                snBuffer.append(deviceInfo.getSN());
                snBuffer.append(";");

                Calendar calendar = Calendar.getInstance();
                // The start time is stored per device, under the fixed prefix followed by the
                // serial. A value of 0 or less falls back to 24 hours before now.
                long lastCheckTime = PreferenceStore.getInstance(context).getLong("last_check_new_message_time" + deviceInfo.getSN());
                if (lastCheckTime > 0) {
                    calendar.setTimeInMillis(lastCheckTime);
                } else {
                    // 没有记录时从 24 小时前开始查询
                    calendar.setTimeInMillis(calendar.getTimeInMillis() - 86400000L);
                }

                timeBuffer.append(formatter.format(calendar.getTime()));
                timeBuffer.append(";");
            }

            // The result is not returned here. It comes back asynchronously as message 6023.
            MpsClient.WhetherTheBatchQueryGeneratesAnAlarm(sdkId, snBuffer.toString(), timeBuffer.toString(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the shared instance to null and unregisters the SDK id.
     */
    public void release() {
        instance = null;
        FunSDK.UnRegUser(sdkId);
    }
}
