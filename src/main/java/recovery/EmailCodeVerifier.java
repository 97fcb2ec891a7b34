/*
 * Checks an emailed or reset verification code through FunSDK and reports to a record listener.
 * Both check methods share one handle, so results from either arrive in the same OnFunSDKResult.
 * On success it pulls a string out of the JSON reply, and on failure it passes the error to the
 * shared handler.
 */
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

public class EmailCodeVerifier implements IFunSDKResult {
    public int handle;
    public RecordListener view;

    public EmailCodeVerifier(RecordListener recordListener) {
        this.handle = FunSDK.GetId(this.handle, this);
        this.view = recordListener;
    }

    @Override // com.lib.IFunSDKResult
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        String result = null;
        if (message.arg1 >= 0) {
            String json = msgContent.str;
            try {
                // This reads the nested data.data field, so {"data":{"data":"abc"}} yields "abc".
                // An empty reply, a missing field or a parse or cast error leaves result null,
                // which is still reported as success.
                if (!StringUtils.isStringNULL(json)) {
                    JSONObject object = JSON.parseObject(json);
                    if (object != null && object.containsKey("data")) {
                        JSONObject data = object.getJSONObject("data");
                        if (data != null && data.containsKey("data")) {
                            result = (String) data.get("data");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.view.onRecordStateChanged(result, true);
        } else {
            ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
            this.view.onRecordStateChanged(null, false);
        }
        return 0;
    }

    public void checkEmailCode(String email, String code) {
        FunSDK.SysCheckCodeForEmail(this.handle, email, code, 0);
    }

    public void checkResetCode(String userName, String code) {
        FunSDK.CheckResetCodeXM(this.handle, ByteConverter.convert(userName), code, 0);
    }
}
