package recovery;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;

import app.settings.RecordListener;

import convert.ByteConverter;

import app.base.ErrorHandler;

/**
 * Verifies email or reset codes and passes back the nested data.data string when the result is
 * positive.
 */
public class EmailCodeVerifier implements IFunSDKResult {
    public int handle;
    public RecordListener view;

    public EmailCodeVerifier(RecordListener recordListener) {
        this.handle = FunSDK.GetId(this.handle, this);
        this.view = recordListener;
    }

    @Override // com.lib.IFunSDKResult
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // This stays null if the response is empty, lacks the nested key or fails to parse, yet
        // success is still reported as true.
        String str = null;
        if (message.arg1 >= 0) {
            String str2 = msgContent.str;
            try {
                if (!StringUtils.isStringNULL(str2)) {
                    JSONObject object = JSON.parseObject(str2);
                    if (object != null && object.containsKey("data")) {
                        JSONObject jSONObject = object.getJSONObject("data");
                        if (jSONObject != null && jSONObject.containsKey("data")) {
                            // This cast throws if data.data isn't a string, and the catch below
                            // then leaves the result null.
                            str = (String) jSONObject.get("data");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.view.onRecordStateChanged(str, true);
        } else {
            ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
            this.view.onRecordStateChanged(null, false);
        }
        return 0;
    }

    public void checkEmailCode(String str, String str2) {
        FunSDK.SysCheckCodeForEmail(this.handle, str, str2, 0);
    }

    public void checkResetCode(String str, String str2) {
        FunSDK.CheckResetCodeXM(this.handle, ByteConverter.convert(str), str2, 0);
    }
}
