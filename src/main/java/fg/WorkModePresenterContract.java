/*
 * A presenter's two calls: read a device's work mode, and save it.
 */
package fg;

import com.lib.sdk.bean.idr.WorkModeBean;

public interface WorkModePresenterContract {
    void queryWorkMode(String devId, int channel);

    void setWorkMode(String devId, int channel, WorkModeBean workMode);
}
