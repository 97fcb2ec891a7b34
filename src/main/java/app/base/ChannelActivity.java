package app.base;

import android.os.Bundle;

import devicecontrol.ChannelStateProvider;

/**
 * Base for the settings screens of one device channel. The screen's model (createChannelModel)
 * exists before onSetup runs. Screens that need their channel awake (needsChannelWakeUp) get the
 * channel state reports of their device through onChannelEvent, state 4 meaning awake.
 */
public abstract class ChannelActivity<T> extends PermissionActivity implements ChannelStateProvider.StateListener {
    public T channelModel;
    public ChannelStateProvider stateProvider;
    /** Set by the screen once its channel woke up and it asked for its data. */
    public boolean wakeUpDone;

    public abstract T createChannelModel();

    public abstract boolean needsChannelWakeUp();

    public abstract void onChannelEvent(String devId, int chnId, int state, boolean flag);

    public boolean isMonitorEnabled() {
        return false;
    }

    public boolean isChannelPage() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, which runs onSetup, so onSetup can use the model.
        channelModel = createChannelModel();
        super.onCreate(savedInstanceState);
        if (needsChannelWakeUp()) {
            stateProvider = ChannelStateProvider.getInstance();
            stateProvider.addListener(this);
            stateProvider.requestState(this, getDevId());
        }
    }

    @Override
    public void onDeviceChanged(String devId, int chnId, int state, boolean flag) {
        onChannelEvent(devId, chnId, state, flag);
    }

    @Override
    public void onDestroy() {
        if (stateProvider != null) {
            stateProvider.removeListener(this);
            stateProvider = null;
        }
        super.onDestroy();
    }
}
