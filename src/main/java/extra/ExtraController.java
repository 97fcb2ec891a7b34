package extra;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import base.BaseComponent;
import base.MonitorStateListener;
import listener.ConfigListener;

/**
 * The extra settings panel of a play window, shown in the monitor page's extra area.
 */
public class ExtraController extends BaseComponent {
    public ConfigListener resultListener;
    public boolean showing;

    public ExtraController(Context context) {
        init(context);
        contentView = new LinearLayout(context);
    }

    @Override
    public void initViews() {
    }

    /** The panel has no item of its own to set. */
    @Override
    public boolean setData(int which, int value, boolean manual) {
        return false;
    }

    public void setStateListener(MonitorStateListener listener) {
        setParentCallback(listener);
    }

    public void setResultListener(ConfigListener listener) {
        resultListener = listener;
    }

    public void attach(ViewGroup container, ViewGroup.LayoutParams params) {
        attachContainer(container, params);
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void detach() {
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }
}
