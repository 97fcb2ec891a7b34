/*
 * Presenter for one device's General.QuareZa config, holding a ConfigManager that fetches it into
 * a cached TimingSleepBean. The setters edit that cached bean in place and saveConfig sends it, so
 * getTimingSleepConfig must succeed first; until then each setter finds no bean and does nothing.
 * Results come back through onConfigSuccess and onConfigFailed, which fill the fragment or show a
 * toast. cancelRequests releases the manager under the same class-name tag used to create it.
 */
package app.quareza;

import android.widget.Toast;

import app.activity.ActivityView;
import app.brivezo.ConfigManager;
import config.ConfigCallback;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimingSleepBean;

/**
 * Reads and writes the General.QuareZa config through ConfigManager. seq 0 marks a read and
 * seq 1 a save, which is how results are told apart.
 */
public class TimingSleepPresenter implements ConfigCallback {

    public String devId;
    public ActivityView fragment;
    public ConfigManager configManager;

    public TimingSleepPresenter(String devId, ActivityView fragment) {
        this.devId = devId;
        this.fragment = fragment;
        configManager = ConfigManager.create(fragment.getActivity(), getClass().getName(), this.devId, this);
    }


    public void getTimingSleepConfig() {
        configManager.requestConfig("General.QuareZa", 0, TimingSleepBean.class, true);
    }

    public void cancelRequests() {
        configManager.release(getClass().getName());
    }

    public void setEnable(boolean enable) {
        TimingSleepBean bean = (TimingSleepBean) configManager.getConfigBean("General.QuareZa");
        if (bean != null) {
            bean.setEnable(enable);
            // Changing the enable state also clears ManualWakeUp on the bean.
            bean.setManualWakeUp(false);
        }
    }

    public void setRepeatType(boolean repeat) {
        TimingSleepBean bean = (TimingSleepBean) configManager.getConfigBean("General.QuareZa");
        if (bean != null) {
            // Stored as 1 for repeat and 0 otherwise; onConfigSuccess reads 1 back as repeat.
            bean.setRepeatType(repeat ? 1 : 0);
        }
    }

    public void saveConfig() {
        configManager.setConfig("General.QuareZa", 0, true);
    }

    @Override
    public void onConfigFailed(String name, int seq) {
        if (seq == 0) {
            // Only a failed read is reported to the user; any other seq shows nothing.
            Toast.makeText(fragment.getActivity(),
                    FunSDK.TS("get_config_f"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigSuccess(String name, int seq) {
        if (seq == 0) {
            if (StringUtils.contrast(name, "General.QuareZa")) {
                TimingSleepBean bean = (TimingSleepBean) configManager.getConfigBean(name);
                if (bean != null) {
                    fragment.setSaveButtonEnabled(bean.isEnable());
                    fragment.showTimeSlots(
                            bean.getWorkPeriod().getStartTime(),
                            bean.getWorkPeriod().getEndTime());
                    fragment.setLoading(bean.getRepeatType() == 1);
                }
            }
        } else if (seq == 1) {
            if (StringUtils.contrast(name, "General.QuareZa")) {
                Toast.makeText(fragment.getActivity(),
                        FunSDK.TS("Save_Success"),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
    }

    /**
     * Expects start and end as {hour, minute}; arrays shorter than two elements throw
     * ArrayIndexOutOfBoundsException. For start {22, 30} and end {6, 0}, the period becomes 22:30
     * to 6:00, kept only on the cached bean until saveConfig.
     */
    public void setWorkPeriod(int[] start, int[] end) {
        TimingSleepBean bean = (TimingSleepBean) configManager.getConfigBean("General.QuareZa");
        if (bean != null) {
            TimingSleepBean.WorkPeriod workPeriod = bean.getWorkPeriod();

            workPeriod.setsHour(start[0]);
            workPeriod.setsMinute(start[1]);
            workPeriod.seteHour(end[0]);
            workPeriod.seteMinute(end[1]);
        }
    }

}
