package fg;

import com.lib.sdk.bean.idr.WorkModeBean;

/** A battery device's work mode screen. */
public interface WorkModeView {
    /** The mode read, or null when it could not be read. */
    void onWorkModeResult(WorkModeBean workMode);

    void closePage();
}
