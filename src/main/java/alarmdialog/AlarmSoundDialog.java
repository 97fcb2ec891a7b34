package alarmdialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.AlarmInfoBean;

/**
 * Shows a device's alarm sound (the detection config's voice type) and light time; the page
 * sets a sound or time chosen elsewhere, and the listener gets the text to show for the mode.
 */
public class AlarmSoundDialog {

    public interface ModeListener {
        void onModeSelected(String text);
    }

    public Activity activity;
    public String devId;
    public Dialog dialog;
    public TextView voiceText;
    public TextView lightText;
    public AlarmInfoBean alarmInfo;
    public ModeListener listener;
    public int lightTime;

    public AlarmSoundDialog(Activity activity, String devId) {
        this.activity = activity;
        this.devId = devId;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        voiceText = new TextView(activity);
        lightText = new TextView(activity);
        root.addView(voiceText);
        root.addView(lightText);
        dialog = new Dialog(activity);
        dialog.setContentView(root);
    }

    public void setListener(ModeListener listener) {
        this.listener = listener;
    }

    public void show(AlarmInfoBean alarmInfo) {
        this.alarmInfo = alarmInfo;
        if (alarmInfo != null && alarmInfo.EventHandler != null) {
            showVoiceType(alarmInfo.EventHandler.VoiceType);
        }
        dialog.show();
    }

    /** The voice type chosen for the alarm: kept in the config the dialog shows. */
    public void setVoiceType(int type) {
        if (alarmInfo != null && alarmInfo.EventHandler != null) {
            alarmInfo.EventHandler.VoiceType = type;
        }
        showVoiceType(type);
    }

    public void setLightTime(int time) {
        lightTime = time;
        lightText.setText(FunSDK.TS("Light_Time") + ": " + time);
    }

    public void showVoiceType(int type) {
        String text = FunSDK.TS("Alarm_Sound") + ": " + type;
        voiceText.setText(text);
        if (listener != null) {
            listener.onModeSelected(text);
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
