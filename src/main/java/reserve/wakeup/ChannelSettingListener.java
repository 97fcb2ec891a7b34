/*
 * Reports selection changes: four state flags, and the array of selected indices.
 */
package reserve.wakeup;

public interface ChannelSettingListener {

    void onStateChanged(boolean isAll, boolean isContainMd, boolean isContainLightAlarm, boolean isContainGuard);

    void onIndexesChanged(int[] selectedIndices);
}
