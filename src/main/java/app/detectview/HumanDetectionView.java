/*
 * Declares what a human-detection settings screen offers its controller: actions, text and switch
 * setters, channel, range and a text getter.
 */
package app.detectview;

public interface HumanDetectionView {
    void onReset();
    void refresh();
    void onSave();
    void setTitle(String title);
    void setDeviceName(String deviceName);

    void setChecked2(boolean isChecked);
    void setSwitchState(boolean on);
    void setBothStates(boolean on1, boolean on2);
    void setChannel(int channel);

    void setTrackVisible(boolean isEmpty);

    void setRange(int from, int to);

    String getText2();
}
