package app.listener2;

/**
 * 声音监听接口。
 */
public interface VolumeListener {
    /**
     * 声音开关改变。
     *
     * @param onOff 开或关。
     */
    void onMuteChanged(boolean onOff);

    /**
     * 免提开关改变。
     *
     * @param onOff 开或关。
     */
    void onSpeakerChanged(boolean onOff);
}
