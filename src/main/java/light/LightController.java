package light;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import base.BaseComponent;

/**
 * The light panel of one camera in the monitor page (white light, double light, music light,
 * courtyard bulb ...): it keeps the values the user picks, by the button they were picked for.
 */
public class LightController extends BaseComponent {
    public String devId;
    public Map<Integer, Integer> values = new HashMap<>();
    public Map<Integer, Boolean> manual = new HashMap<>();

    public LightController(Context context, String devId) {
        init(context);
        this.devId = devId;
        contentView = new LinearLayout(context);
    }

    public LightController(Context context, String devId, boolean enabled) {
        this(context, devId);
        setEnable(enabled);
    }

    @Override
    public void initViews() {
    }

    /** Keeps the value picked for a button (a time or level) and whether it was set by hand. */
    @Override
    public boolean setData(int which, int value, boolean isManual) {
        values.put(which, value);
        manual.put(which, isManual);
        return true;
    }
}
