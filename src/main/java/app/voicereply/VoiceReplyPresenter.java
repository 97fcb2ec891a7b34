/*
 * Holds the voice reply choices for one device and talks to the device through FunSDK.
 * fillReplyBeans builds the list with a custom entry first and four preset prompts after it.
 * playSpecifyAudio sends a JSON command naming an entry's file number. The device's answer comes
 * back through OnFunSDKResult as a toast plus a result callback to the view. openEditCustomize
 * posts an EventBus event instead of calling the device. setDevId must be called before playing or
 * posting, since both read devId.
 */
package app.voicereply;

import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.R;
import com.xm.device.idr.entity.IDRCallResult;
import com.xm.device.idr.entity.OpSpecifyAudioBean;
import com.xm.device.idr.entity.VoiceReplyBean;

import db.VoiceReplyView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VoiceReplyPresenter implements IFunSDKResult {

    public VoiceReplyView view;
    public String devId;
    // 语音回复列表
    public List<VoiceReplyBean> replyBeans;
    /**
     * The preset prompt names. In fillReplyBeans, an entry's index plus one becomes its file
     * number.
     */
    public String[] promptNames = new String[]{FunSDK.TS("TR_Place_in_the_door"),
            FunSDK.TS("TR_Place_in_the_express_cabinet"), FunSDK.TS("TR_Call_me_not_at_home"),
            FunSDK.TS("TR_Monitoring_area")};
    public boolean hasCustomFile; // 自定义语音是否存在
    public int funSdkHandle;

    public VoiceReplyPresenter(VoiceReplyView view) {
        this.view = view;
        // Registers this presenter as the receiver of FunSDK results. The returned handle is
        // passed with each device command.
        funSdkHandle = FunSDK.GetId(funSdkHandle, this);
        replyBeans = new ArrayList<>();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: {
                byte[] buffer = msgContent.pData;
                break;
            }
            // A negative arg1 means failure. Two specific codes choose the password message, and
            // every other failure gets the generic one. The view then receives the seq and a
            // success flag.
            case 5131: {
                // 发送结果提示
                if (msg.arg1 < 0) {
                    if (msg.arg1 == -11301
                            || msg.arg1 == -11318) {
                        Toast.makeText(view.getContext(),
                                R.string.password_error_can_not_send, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(view.getContext(),
                                R.string.send_failed, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(view.getContext(), R.string.send_success,
                            Toast.LENGTH_LONG).show();
                }
                if (view != null) {
                    view.onSendResult(msgContent.seq, msg.arg1 >= 0);
                }
                break;
            }
            default:
                break;
        }

        return 0;
    }

    public void openEditCustomize(int position) {
        if (replyBeans == null || position >= replyBeans.size()) {
            return;
        }
        VoiceReplyBean bean = replyBeans.get(position);
        if (bean == null) {
            return;
        }
        // The event carries devId and the entry's file number. Opening the editor is left to
        // whoever subscribes to it.
        IDRCallResult result = new IDRCallResult("RESULT_OPEN_EDIT_CUSTOMIZE_VOICE", devId, 0);
        result.setFileNumber(bean.getFileNum());
        EventBus.getDefault().post(result);
    }

    public List<VoiceReplyBean> getReplyBeans() {
        return this.replyBeans;
    }

    /**
     * Rebuilds the list in place. From a non-empty device list, only the first element is kept,
     * renamed, and marked as custom with a file. Otherwise a custom placeholder with file number
     * 1000 is added. The presets follow with numbers 1 to 4, so an empty input gives five entries:
     * custom (1000), then 1, 2, 3 and 4.
     */
    public void fillReplyBeans(List<VoiceReplyBean> list) {
        if (replyBeans != null) {
            replyBeans.clear();
            if (list != null && !list.isEmpty()) {
                hasCustomFile = true;
                VoiceReplyBean replyBean = list.get(0);
                replyBean.setFileName(FunSDK.TS("TR_Voice_Reply_Customize"));
                replyBean.setCustomizeVoice(true);
                replyBean.setCustomizeHaveFile(true);
                replyBeans.add(replyBean);
            } else {
                VoiceReplyBean replyBean = new VoiceReplyBean();
                replyBean.setFileName(FunSDK.TS("TR_Voice_Reply_Customize"));
                replyBean.setFileNum(1000);
                replyBean.setCustomizeVoice(true);
                replyBeans.add(replyBean);
            }
            for (int i = 0; i < promptNames.length; i++) {
                VoiceReplyBean replyBean = new VoiceReplyBean();
                replyBean.setFileName(promptNames[i]);
                replyBean.setFileNum(i + 1);
                replyBeans.add(replyBean);
            }
        }
    }

    public void playSpecifyAudio(int position) {
        if (replyBeans == null || position >= replyBeans.size()) {
            return;
        }
        VoiceReplyBean bean = replyBeans.get(position);
        if (bean == null) {
            return;
        }

        // The body is {"Name":"OpSpecifyAudio","SessionID":"0x08","OpSpecifyAudio":bean}, where
        // the bean carries the command and the entry's file number. It is encoded with the
        // platform default charset, and the list position is passed as the last argument.
        OpSpecifyAudioBean opSpecifyAudioBean = new OpSpecifyAudioBean();
        opSpecifyAudioBean.setCmd("PlaySpecifyAudio");
        opSpecifyAudioBean.setNumber(bean.getFileNum());

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Name", "OpSpecifyAudio");
        jsonObject.put("SessionID", "0x08");
        jsonObject.put("OpSpecifyAudio", opSpecifyAudioBean);

        byte[] jsonBytes = JSON.toJSONString(jsonObject).getBytes();
        FunSDK.DevCmdGeneral(funSdkHandle, devId, 3020, "OpSpecifyAudio", -1,
                5000, jsonBytes, 1024, position);
    }

    /**
     * Updates only the first entry, and only when it is the custom one.
     */
    public void setCustomizeHaveFile(boolean haveFile){
        if (replyBeans != null && !replyBeans.isEmpty()){
            VoiceReplyBean bean = replyBeans.get(0);
            if (bean != null && bean.isCustomizeVoice())
                bean.setCustomizeHaveFile(haveFile);
        }
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
