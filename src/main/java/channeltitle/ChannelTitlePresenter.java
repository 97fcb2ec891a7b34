/*
 * Loads, edits and stores a device's channel title list through FunSDK general commands, and
 * passes channel state changes to the monitor view. refreshPresets asks the shared
 * ChannelStateProvider for state and sends command 1048 for "ChannelTitle". The reply reaches
 * OnFunSDKResult, which parses it into titles. savePreset changes one entry of that list and sends
 * the whole list back with command 1046, so titles must be loaded first. release undoes the
 * listener registration made in the constructor and unregisters the SDK id.
 */
package channeltitle;

import android.os.Message;
import android.widget.Toast;

import app.preset.view.MonitorView;
import app.preset.view.PresetView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

import app.base.ErrorHandler;
import devicecontrol.ChannelStateProvider;
import convert.ByteConverter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelTitlePresenter implements PresetView, ChannelStateProvider.StateListener {
    /**
     * Seed value handed to FunSDK.GetId; getFunSdkHandle overwrites it with the id the SDK
     * returns, and every command reuses that id.
     */
    public int userId = 16711935;
    public String devId;
    public MonitorView funSdkView;
    /**
     * Written only by setProgressVisible; read by hasPresets and by OnFunSDKResult to choose
     * between hiding and showing the loading indicator.
     */
    public boolean modified;
    public ChannelStateProvider pollManager;
    /**
     * Stays null until the first 1048 reply parses, and savePreset returns false while it is null.
     */
    public List<String> titles;

    @Override // app.preset.view.PresetView
    public List<String> getPresetList() {
        return this.titles;
    }

    @Override // app.preset.view.PresetView
    public boolean hasPresets() {
        return this.modified;
    }

    public ChannelTitlePresenter(MonitorView monitorView, String devId) {
        this.funSdkView = monitorView;
        this.devId = devId;
        // Registering here means the shared provider keeps a reference to this presenter until
        // detach or release removes it.
        ChannelStateProvider provider = ChannelStateProvider.getInstance();
        this.pollManager = provider;
        provider.addListener(this);
    }

    @Override // app.preset.view.PresetView
    public boolean savePreset(int index, String name) {
        List<String> list = this.titles;
        if (list == null || list.size() <= index) {
            return false;
        }
        // The cached list is changed in place before sending, so getPresetList shows the new name
        // at once; for example, titles [A, B] and savePreset(1, "Gate") send [A, Gate].
        list.set(index, name);
        FunSDK.DevCmdGeneral(getFunSdkHandle(), this.devId, 1046, "ChannelTitle", -1, 8000, HandleConfigData.getSendData("ChannelTitle", "0x01", list).getBytes(), -1, 0);
        return true;
    }

    @Override // com.lib.IFunSDKResult
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Only results with what 5131 are acted on; anything else falls through and returns 0.
        if (message.what == 5131) {
            String configName = msgContent.str;
            // A non-empty config name routes by arg3. A null or empty name shows or hides loading
            // when arg1 is non-negative, and otherwise goes to ErrorHandler.
            if (configName != null && !"".equals(configName)) {
                if ("ChannelTitle".equals(msgContent.str)) {
                    int command = msgContent.arg3;
                    if (command == 1048) {
                        HandleConfigData handleConfigData = new HandleConfigData();
                        // On a parse failure a toast is shown and any earlier titles are kept.
                        if (handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), String.class)) {
                            this.titles = (List) handleConfigData.getObj();
                        } else {
                            Toast.makeText(this.funSdkView.getContext(), FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                        }
                    } else if (command == 1046) {
                        // The save result enables the view only when arg1 is zero or more.
                        this.funSdkView.setEnabled(message.arg1 >= 0);
                    }
                }
            } else if (message.arg1 >= 0) {
                if (this.modified) {
                    this.funSdkView.hideLoading();
                } else {
                    this.funSdkView.showLoading();
                }
            } else {
                ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, true);
            }
        }
        return 0;
    }

    @Override // app.preset.view.PresetView
    public void setProgressVisible(boolean visible) {
        // The flag is stored before the request is built, so it changes even if building the JSON
        // throws.
        this.modified = visible;
        JSONObject request = new JSONObject();
        try {
            request.put("SessionId", "0x000001");
            JSONObject remoteCtrl = new JSONObject();
            remoteCtrl.put("Type", "Net.WIFI");
            // The requested state goes out as "0x1" for true and "0x0" for false; P1 and P2 are
            // always "0x0".
            if (visible) {
                remoteCtrl.put("msg", "0x1");
            } else {
                remoteCtrl.put("msg", "0x0");
            }
            remoteCtrl.put("P1", "0x0");
            remoteCtrl.put("P2", "0x0");
            request.put("OPRemoteCtrl", remoteCtrl);
            FunSDK.DevCmdGeneral(getFunSdkHandle(), this.devId, 4000, "", -1, 4096, request.toString().getBytes(), 8000, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so concurrent callers do not race on reading and rewriting userId; this object
     * is passed as the result receiver.
     */
    public synchronized int getFunSdkHandle() {
        this.userId = FunSDK.GetId(this.userId, this);
        return this.userId;
    }

    public void detach() {
        ChannelStateProvider channelStateProvider = this.pollManager;
        if (channelStateProvider != null) {
            channelStateProvider.removeListener(this);
        }
    }

    @Override // devicecontrol.ChannelStateProvider.StateListener
    public void onDeviceChanged(String devId, int chnId, int state, boolean changed) {
        // Events for any other device are ignored.
        if (StringUtils.contrast(devId, this.devId)) {
            this.funSdkView.updateChannel(chnId, state);
        }
    }

    @Override // app.preset.view.PresetView
    public void refreshPresets() {
        ChannelStateProvider channelStateProvider = this.pollManager;
        if (channelStateProvider != null) {
            channelStateProvider.requestState(this.funSdkView.getContext(), this.devId);
        }
        // A null payload requests the titles; the reply is handled in the arg3 1048 branch of
        // OnFunSDKResult.
        FunSDK.DevCmdGeneral(getFunSdkHandle(), this.devId, 1048, "ChannelTitle", -1, 8000, null, -1, 0);
    }

    @Override // app.preset.view.PresetView
    public void release() {
        detach();
        // Listener removal comes first, then the SDK id obtained through getFunSdkHandle is
        // unregistered.
        FunSDK.UnRegUser(getFunSdkHandle());
    }
}
