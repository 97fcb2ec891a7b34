package monitor;

import android.content.Context;

import base.BaseComponent;

/** The plain component of a monitor window without light settings: nothing to show or set. */
public class MonitorWindowListener extends BaseComponent {

    public final String devId;

    public MonitorWindowListener(Context context, String devId) {
        this.devId = devId;
        init(context);
    }

    @Override
    public void initViews() {
    }

    @Override
    public boolean setData(int which, int value, boolean manual) {
        return false;
    }
}
