/*
 * Edits a device's push interval with a slider. loadConfig registers a FunSDK handle when none is
 * held, shows a loading indicator, requests the "NetWork.PMS" config with command 1042 and shows
 * the dialog; the first matching reply is parsed into pmsBean and drawn on the slider. Moving the
 * slider sets PushInterval to progress plus 30 seconds, and releasing it sends the whole bean back
 * with command 1040, whose reply is taken as a save and passed to the listener. Dismissing
 * unregisters the handle and zeroes it, so the next loadConfig registers again.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetworkPmsBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.BaseWifiDialog;

import app.base.ErrorHandler;

import common.DateFormatUtils;

import loading.LoadingDialog;

import convert.ByteConverter;

import java.util.Locale;

public class AlarmIntervalDialog extends BaseWifiDialog implements SeekBar.OnSeekBarChangeListener {
	private XTitleBar titleBar;
	private ListSelectItem intervalItem;
	private SeekBar seekBar;
	private NetworkPmsBean pmsBean;
	private HandleConfigData<Object> configData;
	private Activity activity;
	/**
	 * True until a config reply has been parsed; while set, a matching reply is read as the
	 * config, and afterwards as a save confirmation.
	 */
	private boolean firstLoad = true;
	private int funSdkHandle;
	/**
	 * Slider progress, i.e. the interval in seconds minus 30.
	 */
	private int intervalValue;
	private AlarmIntervalDialog.IntervalListener listener;

	public AlarmIntervalDialog(Activity activity) {
		this.activity = activity;
		this.initView();
		this.initData();
	}

	private void initView() {
		this.dialog = new Dialog(this.activity, R.style.MyDialog);
		View rootView = LayoutInflater.from(this.activity).inflate(R.layout.dlg_alarm_interval, null);
		this.titleBar = (XTitleBar)rootView.findViewById(R.id.alarm_interval_title);
		this.intervalItem = (ListSelectItem)rootView.findViewById(R.id.lis_alarm_interval);
		// Chinese locales get translated unit names in the title; others show a fixed "(mm:ss)".
		if("zh".equals(Locale.getDefault().getLanguage())) {
			this.intervalItem.setTitle(FunSDK.TS("IntervalTime") + "(" + FunSDK.TS("m") + ":" + FunSDK.TS("s") + ")");
		} else {
			this.intervalItem.setTitle(FunSDK.TS("IntervalTime") + "(mm:ss)");
		}

		this.initSeekBar();
		BaseActivity.translateViews(findLayoutRoot(rootView));
		this.dialog.setContentView(rootView);
		this.adjustStatusBar((ViewGroup)rootView);
		this.initTitleBar();
	}

	private void initData() {
		this.funSdkHandle = FunSDK.RegUser(this);
		this.configData = new HandleConfigData<Object>();
		// Zeroing the handle here is what makes loadConfig register a new one before its next
		// request.
		this.dialog.setOnDismissListener(d -> {
			FunSDK.UnRegUser(this.funSdkHandle);
			this.funSdkHandle = 0;
		});
	}

	private void initTitleBar() {
		this.titleBar.setLeftClick(() -> this.onTitleLeftClick());
	}

	private void initSeekBar() {
		this.seekBar = this.intervalItem.getExtraSeekbar();
		// 间隔范围为 30 秒到 1800 秒，进度值加 30 即为秒数
		this.seekBar.setMax(1770);
		this.intervalItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlarmIntervalDialog.this.intervalItem.toggleExtraView();
			}
		});
		this.seekBar.setOnSeekBarChangeListener(this);
	}

	private void onTitleLeftClick() {
		this.dismissAndReset();
	}

	private void dismissAndReset() {
		this.dialog.dismiss();
		this.titleBar.setLeftBtnValue(0);
	}

	public void dismiss() {
		this.dialog.dismiss();
	}

	public boolean isShowing() {
		return this.dialog != null?this.dialog.isShowing():false;
	}

	private void showInterval() {
		if(this.pmsBean != null) {
			this.intervalItem.setEnabled(true);
			// Example: PushInterval 300 gives progress 270 and a label built from 300 seconds;
			// setProgress can also fire onProgressChanged, which writes progress plus 30 back into
			// the bean.
			this.intervalValue = this.pmsBean.PushInterval - 30;
			this.seekBar.setProgress(this.intervalValue);
			this.intervalItem.setRightText(DateFormatUtils.formatTime(this.intervalValue + 30));
		}

	}

	private void sendSaveCommand() {
		String strData = this.configData.getSendData("NetWork.PMS", this.pmsBean);
		FunSDK.DevCmdGeneral(this.funSdkHandle, DataCenter.getInstance().getCurrentDevId(), 1040, "NetWork.PMS", -1, 8000, strData.getBytes(), -1, 0);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		LoadingDialog.getInstance(this.activity).dismiss();
		// A negative arg1 is an error: it goes to ErrorHandler and firstLoad is left as is, so
		// after a failed read the next reply is still treated as a read.
		if(msg.arg1 < 0) {
			ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
			return 0;
		} else {
			if(msg.what == 5131 && "NetWork.PMS".equals(msgContent.str)) {
				if(this.firstLoad) {
					if(msgContent.pData != null) {
						// If parsing fails, firstLoad stays true and the slider is not updated.
						if(this.configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), NetworkPmsBean.class)) {
							this.pmsBean = (NetworkPmsBean)this.configData.getObj();
							this.showInterval();
							this.firstLoad = false;
						}
					} else {
						// No payload: the dialog closes, which also unregisters the handle.
						Toast.makeText(this.activity, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
						this.dialog.dismiss();
					}
				} else {
					Toast.makeText(this.activity, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
					// setListener must have been called before a save reply arrives; the listener
					// gets the formatted label text, not the seconds.
					this.listener.onIntervalSaved(this.intervalItem.getRightText());
				}
			}

			return 0;
		}
	}

	public void setListener(AlarmIntervalDialog.IntervalListener listener) {
		this.listener = listener;
	}

	public void loadConfig() {
		// Reset so the reply to the request below is parsed as config rather than taken as a save.
		this.firstLoad = true;
		if(this.funSdkHandle == 0) {
			this.funSdkHandle = FunSDK.RegUser(this);
		}
		LoadingDialog.getInstance(this.activity).show();
		FunSDK.DevCmdGeneral(this.funSdkHandle, DataCenter.getInstance().getCurrentDevId(), 1042, "NetWork.PMS", -1, 8000, null, -1, 0);
		this.dialog.show();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(this.pmsBean != null) {
			// Runs for programmatic and user changes alike; without a loaded bean only the label
			// changes.
			this.pmsBean.PushInterval = progress + 30;
		}

		this.intervalItem.setRightText(DateFormatUtils.formatTime(progress + 30));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Every release of the thumb sends a save, so several drags send several saves.
		sendSaveCommand();
	}

	@Override
	public void onClick(View view) {
	}

	public interface IntervalListener {
		void onIntervalSaved(String interval);
	}
}
