/*
 * Shows a dialog with a radio group for picking the alarm bell sound, stores the choice in
 * PreferenceStore and plays it as a preview. The constructor builds the views and wires the
 * listeners; showDialog then reads the stored flag (1 to 4) and checks the matching button before
 * showing. Choices 1 to 3 go through onCheckedChanged, which saves, previews and notifies a
 * DevDyncAlarmActivity host. Choice 4 goes through onClick, which opens the system ringtone picker
 * with the host activity receiving the result. The initialized flag keeps the programmatic checks
 * in loadRingSettings from being treated as user choices.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import common.PreferenceStore;
import app.ringtone.RingtonePlayer;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.alarm.DevDyncAlarmActivity;
import com.sydevia.dialog.BaseWifiDialog;

public class AlarmBellDialog extends BaseWifiDialog implements RadioGroup.OnCheckedChangeListener {
    public View contentView;
    public TextView ringTitleView;
    public RadioGroup ringGroup;
    public RadioButton moreButton;
    public XTitleBar titleBar;
    public String ringUri = null;
    /**
     * Stored selection code: 1 system default, 2 buzz, 3 alarm, 4 a sound chosen in the ringtone
     * picker; 0, the stored default, checks no button.
     */
    public int ringFlag;
    /**
     * Gates onCheckedChanged, so only changes made after loadRingSettings finishes save and
     * preview a sound.
     */
    public boolean initialized = false;
    public Activity activity;

    public AlarmBellDialog(Activity activity) {
        this.activity = activity;
        initView();
    }

    private void resetAndDismiss() {
        dialog.dismiss();
        titleBar.setLeftBtnValue(0);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public void loadRingSettings() {
        // Cleared first because the check() calls below fire onCheckedChanged; without this, each
        // showDialog would rewrite the preferences and play the stored sound.
        initialized = false;
        ringFlag = PreferenceStore.getInstance(activity).getInt("ring_selcet_flag", 0);
        String ringTitle = PreferenceStore.getInstance(activity).getString("ring_title", "");
        if (ringFlag == 1) {
            ((RadioGroup) contentView.findViewById(R.id.ring)).check(R.id.ring_sys_default);
        }
        else if (ringFlag == 2) {
            ((RadioGroup) contentView.findViewById(R.id.ring)).check(R.id.ring_buzz);
        }
        else if (ringFlag == 3) {
            ((RadioGroup) contentView.findViewById(R.id.ring)).check(R.id.ring_alarm);
        }
        else if (ringFlag == 4) {
            ((RadioGroup) contentView.findViewById(R.id.ring)).check(R.id.ring_more);
            // Only the picker choice shows a title, since picking a fixed choice clears
            // ringTitleView.
            ringTitleView.setText(ringTitle);
        }
        initialized = true;
    }

    public final void bindListeners() {
        final AlarmBellDialog self = this;

        titleBar.setLeftClick(() -> self.resetAndDismiss());

        ringGroup.setOnCheckedChangeListener(this);

    }

    public final void initView() {
        dialog = new Dialog(activity, R.style.MyDialog);
        contentView = LayoutInflater.from(activity)
                .inflate(R.layout.dlg_alarm_bell, null);

        titleBar = (XTitleBar) contentView.findViewById(R.id.alarm_bell_title);
        ringGroup = (RadioGroup) contentView.findViewById(R.id.ring);
        moreButton = (RadioButton) contentView.findViewById(R.id.ring_more);
        // Routed to this dialog's onClick, so tapping this button opens the picker even when it is
        // already checked, a case RadioGroup does not report as a change.
        moreButton.setOnClickListener(this);
        ringTitleView = (TextView) contentView.findViewById(R.id.ring_tong_title);

        BaseActivity.translateViews(findLayoutRoot(contentView));
        dialog.setContentView(contentView);
        adjustStatusBar((ViewGroup) contentView);
        bindListeners();
    }

    /**
     * Looks up a Ringtone for the URI string through RingtonePlayer and starts it; a null context
     * or an unresolved ringtone plays nothing.
     */
    public synchronized void playRingtone(Context context, String ringtoneUri) {
        if (context == null) {
            return;
        }

        Ringtone ringtone = RingtonePlayer.getInstance(context).createRingtoneFromString(ringtoneUri);
        if (ringtone != null) {
            ringtone.play();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.ring_sys_default) {
            if (initialized) {
                saveRingSelection(null, 1, FunSDK.TS("ring_sys_default"));
                // Passes a null URI, the same null that saveRingSelection stores for flag 1.
                playRingtone(activity, null);
                ringTitleView.setText("");
                if (activity instanceof DevDyncAlarmActivity) {
                    ((DevDyncAlarmActivity) activity).F8();
                }
            }
        } else if (checkedId == R.id.ring_buzz) {
            // Builds an android.resource URI from this app's package name and a fixed number; the
            // same string is both stored and previewed.
            String uri = "android.resource://" + activity.getPackageName() + "/2131689473";
            if (initialized) {
                saveRingSelection(uri, 2, FunSDK.TS("蜂鸣声"));
                playRingtone(activity, uri);
                ringTitleView.setText("");
                if (activity instanceof DevDyncAlarmActivity) {
                    ((DevDyncAlarmActivity) activity).F8();
                }
            }
        } else if (checkedId == R.id.ring_alarm) {
            String uri = "android.resource://" + activity.getPackageName() + "/2131689472";
            if (initialized) {
                saveRingSelection(uri, 3, FunSDK.TS("警报声"));
                playRingtone(activity, uri);
                ringTitleView.setText("");
                if (activity instanceof DevDyncAlarmActivity) {
                    ((DevDyncAlarmActivity) activity).F8();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ring_more) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            // Only a picker choice has a stored URI to reopen; for other flags ringUri keeps its
            // field value, and while that is null the picker highlights the default ringtone.
            if (ringFlag == 4) {
                ringUri = PreferenceStore.getInstance(activity).getString("RingTongUri", "");
            }
            Uri lastRingTtone = null;

            if (ringUri != null) {
                lastRingTtone = Uri.parse(ringUri);
            } else {
                lastRingTtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }

            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, lastRingTtone);
            // Request code 1; the picked URI comes back to the host activity's onActivityResult,
            // not to this dialog.
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Writes the three keys that loadRingSettings and onClick read back, and updates ringFlag so
     * onClick sees the new choice without a reload.
     */
    public void saveRingSelection(String ringUri, int flag, String title) {
        ringFlag = flag;
        PreferenceStore.getInstance(activity).putString("RingTongUri", ringUri);
        PreferenceStore.getInstance(activity).putInt("ring_selcet_flag", flag);
        PreferenceStore.getInstance(activity).putString("ring_title", title);
    }

    public void showDialog() {
        // Reloaded on every show so the checked button matches the stored flag.
        loadRingSettings();
        dialog.show();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK messages are handled here; each one returns 0.
        return 0;
    }
}
