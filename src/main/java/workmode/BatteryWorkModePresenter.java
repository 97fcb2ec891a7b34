package workmode;

/**
 * Reads and sets a battery device's work mode.
 */
public interface BatteryWorkModePresenter {
    void load();

    void loadBatteryInfo();

    void setWorkMode(int modeType);
}
