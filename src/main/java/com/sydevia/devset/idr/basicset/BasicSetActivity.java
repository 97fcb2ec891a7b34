/*
 * Lets the user view and edit a device's basic settings: name and its on-screen caption, screen
 * sleep time, talk mode, volumes, flips, lamp, light mode, turn speed and language. initLayout
 * binds the views and fills the local defaults. The presenter then calls the show* methods as
 * device data arrives, and each one reveals and enables its row. The isChanged flag records
 * unsaved edits so that leaving can ask for confirmation. Saving collects every row into one
 * presenter.saveSettings call, and onSaveSuccess announces the change on the EventBus and closes
 * the screen.
 */
package com.sydevia.devset.idr.basicset;

import ability.AbilityChecker;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import base.BasePresenterActivity;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.MessageEvent;
import org.greenrobot.eventbus.EventBus;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.SpinnerSelectItem;

import common.AppUtils;
import common.PreferenceStore;

import convert.ByteConverter;

import devsetting.BasicSetPresenter;
import devsetting.BasicSetPresenterImpl;
import devsetting.BasicSetView;

import app.dialog.ModifyDevNameDialog;

import app.ui.spinner.ExtraSpinnerAdapter;

/**
 * 基本设置界面
 */
public class BasicSetActivity extends BasePresenterActivity<BasicSetPresenter> implements BasicSetView,
		ModifyDevNameDialog.NameListener {

	public ListSelectItem nameItemModify; 	// 设备名称
	public ListSelectItem micVolumeSet;	// MIC音量设置
	public ListSelectItem audioVolumeSet;	// 音量设置
	public SpinnerSelectItem languageItem; // 设备语言
	public ListSelectItem speedTurnRound; // 旋转速度
	public ListSelectItem lightSwitch;	// 双光切换
	public SpinnerSelectItem timeShield;   // 息屏时间
	public ListSelectItem talkMode;        // 对讲模式
	public ListSelectItem openLamp;        // 打开补光灯
	public ExtraSpinner<Integer> lightSpinner;
	public ExtraSpinner speedSpinner;
	public Spinner sleepSpinner;             //休眠时间
	public ListSelectItem flipLeftRight;              // 左右翻转
	public ListSelectItem flipUpDown;                 // 上下翻转
	public ModifyDevNameDialog nameDialog;
	/**
	 * Set by any handled row click and by the never-sleep confirmation. Cleared only by
	 * onSaveSuccess; while it is true, onBackPressed asks before leaving.
	 */
	public boolean isChanged = false; // 是否改变设置项

	public boolean mIsChangeSpinner = false;
	public int mOldSleepTime = 0;

	public TextView mOsdTv;

	public boolean ptzIsControlLeft = false;
	public boolean ptzIsControlUp = false;

	@Override
	public void onChannelChanged(int viewId) {
		// Every id reaching this switch counts as a change, including the default branch.
		// Two-state rows flip with value==0?1:0, so 0 becomes 1 and 1 becomes 0.
		isChanged = true;
		switch (viewId) {
		case R.id.basic_set_name:
			nameDialog = new ModifyDevNameDialog(this, nameItemModify.getRightText());
			nameDialog.setListener(this);
			nameDialog.show();
			break;

		case R.id.set_dev_audio_volume:
			audioVolumeSet.toggleExtraView();
			break;

		case R.id.set_dev_mic_volume:
			micVolumeSet.toggleExtraView();
			break;

		case R.id.basic_talk_mode:
			talkMode.setRightImage(talkMode.getRightValue() == 0 ? 1 : 0);
			break;

		case R.id.set_flip_lr:
			flipLeftRight.setRightImage(flipLeftRight.getRightValue() == 0 ? 1 : 0);
			break;

		case R.id.set_flip_ud:
			flipUpDown.setRightImage(flipUpDown.getRightValue() == 0 ? 1 : 0);
			break;

		default:
			break;
		}
	}

	@Override
	public BasicSetPresenter createPresenter() {
		return new BasicSetPresenterImpl(this);
	}

	@Override
	public void onDestroy() {
		// Releases the presenter before the base teardown, while the activity is still usable for
		// any callbacks it needs.
		presenter.release();
		super.onDestroy();
	}

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.idrset_basic_set_act);
		initViews();
		// initViews must run first: loadDeviceSettings writes into the sleep spinner and the name
		// row that it binds.
		loadDeviceSettings();
	}

	public final void initViews() {
		// 标题栏
		((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftClick() {
				onBackPressed();
			}
		});
		((XTitleBar) findViewById(R.id.dev_set_title)).setRightIvClick(new XTitleBar.OnRightIvClickListener() {
			@Override
			public void onRightIvClick() {
				onSaveClicked();
			}
		});

		mOsdTv = findViewById(R.id.osd_tv);
		// 设备名称
		nameItemModify  = findViewById(R.id.basic_set_name);
		// 息屏
		timeShield = findViewById(R.id.basic_sleep_time);
		sleepSpinner = timeShield.getSpinner();
		// 对讲模式
		talkMode = findViewById(R.id.basic_talk_mode);
		// 补光灯
		openLamp = findViewById(R.id.basic_open_lamp);

		languageItem = (SpinnerSelectItem) findViewById(R.id.device_language);

		// These rows stay disabled until their data arrives: loadDeviceSettings enables the name
		// row, showSleepTime enables the sleep row, and showTalkMode enables talk mode.
		nameItemModify.setEnabled(false);
		timeShield.setEnabled(false);
		talkMode.setEnabled(false);

		if (AbilityChecker.isTalkModeHidden(DataCenter.getInstance().getCurrentDevice())) {
			talkMode.setVisibility(View.GONE);
		} else {
			talkMode.setVisibility(View.VISIBLE);
		}

		nameItemModify.setOnClickListener(this);

		talkMode.setOnClickListener(this);
		nameItemModify.setOnRightClick(new ListSelectItem.OnRightClickListener() {

			@Override
			public void onRightClick(ListSelectItem listSelectItem, View v) {
				// Sends a tap on the right-hand part through the row's own click listener, which
				// is this activity, so it opens the rename dialog like a tap on the row.
				listSelectItem.performClick();
			}
		});

		talkMode.setOnRightClick(new ListSelectItem.OnRightClickListener() {

			@Override
			public void onRightClick(ListSelectItem listSelectItem, View v) {
				// The switch flipped itself; a click on the row would flip it back.
				isChanged = true;
			}
		});
		sleepSpinner.setOnItemSelectedListener(sleepItemSelectedListener);
		// The touch listener records that the user touched the spinner. Selections set from code
		// before any touch therefore do not trigger the confirmation below.
		sleepSpinner.setOnTouchListener(spinnerTouchListener);

		//双光切换
		lightSwitch = (ListSelectItem)findViewById(R.id.lsi_double_light_switch);
		speedTurnRound = (ListSelectItem)findViewById(R.id.lsi_speed_turn_round);

		audioVolumeSet = (ListSelectItem)findViewById(R.id.set_dev_audio_volume);
		micVolumeSet = (ListSelectItem)findViewById(R.id.set_dev_mic_volume);
		audioVolumeSet.setOnClickListener(this);
		micVolumeSet.setOnClickListener(this);

		flipLeftRight = findViewById(R.id.set_flip_lr);
		flipUpDown = findViewById(R.id.set_flip_ud);
		flipLeftRight.setOnClickListener(this);
		flipUpDown.setOnClickListener(this);
	}

	public Spinner.OnItemSelectedListener sleepItemSelectedListener = new Spinner.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Only position 2, the extra never-sleep entry, asks for confirmation. Confirming
			// marks the screen changed, and cancelling restores the position recorded on
			// touch-down. Once set, the touched flag is never cleared.
			if (isSpinnerTouched) {
				if (position == 2) {
					CommonDialogs.showConfirmWithStyle(BasicSetActivity.this, FunSDK.TS("Set_Never_Sleep_Tips"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isChanged = true;
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sleepSpinner.setSelection(mOldSleepTime);
						}
					}, 3);
				}
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {}
	};

	public boolean isSpinnerTouched = false;

	public View.OnTouchListener spinnerTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isSpinnerTouched = true;
				// Records the position before the dropdown opens, so a cancelled never-sleep
				// choice can return to it.
				mOldSleepTime = sleepSpinner.getSelectedItemPosition();
			}
			// Returning false lets the spinner still handle the touch and open its dropdown.
			return false;
		}
	};

	public final void loadDeviceSettings() {
		// 息屏选项初始化，该设备类型额外提供永不休眠
		if (DataCenter.getInstance().getDeviceType(getDevId()) == 285409282) {
			String[] timeShield = new String[] { "15"+ FunSDK.TS("s"),
					"30"+FunSDK.TS("s"),
					FunSDK.TS("Never_sleep")
			};
			// The display strings and the values are parallel arrays, so -2 pairs with position 2.
			// showSleepTime relies on the same mapping.
			setSpinnerItemsOf(sleepSpinner, timeShield, new int[] { 15, 30, -2 });
		} else {
			String[] n = new String[] {
					"15"+ FunSDK.TS("s"),
					"30"+FunSDK.TS("s")};
			setSpinnerItemsOf(sleepSpinner, n, new int[] { 15, 30 });
		}

		// Both flags are read per device, with the device id appended to a fixed key, and default
		// to false.
		ptzIsControlLeft = PreferenceStore.getInstance(getBaseContext()).getBoolean("ptz_is_control_left" + getDevId(), false);
		ptzIsControlUp = PreferenceStore.getInstance(getBaseContext()).getBoolean("ptz_is_control_up" +  getDevId(),false);

		// 设备名称
		SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(getDevId());
		if (info != null) {
			// The name row is enabled only when the device record is found. Shared devices then
			// hide the row altogether.
			nameItemModify.setEnabled(true);
			// 名称
			nameItemModify.setRightText(info.getDevName());
			// OSD
			updateOsdText(info.getDevName());
			// 分享设备不显示修改名称
			if (info.isSharedDev()) {
				nameItemModify.setVisibility(View.GONE);
			}
		}
	}

	public final void updateOsdText(String devName) {
		mOsdTv.setText(devName);
		float width = mOsdTv.getPaint().measureText(devName);
		int intWidth = (int) width;
		// Rounds the caption width up to a multiple of 8 pixels before buildOsdTitleDot reads the
		// view. For example, a width of 61.3 gives 61, remainder 5, and (int)(61.3+8-5) = 64. A
		// width of 64.7 is already a multiple and is truncated to 64.
		if (intWidth % 8 != 0) {
			int lossPix = intWidth % 8;
			intWidth = (int) (width + 8.0f -lossPix);
			mOsdTv.setWidth(intWidth);
		} else {
			mOsdTv.setWidth(intWidth);
		}
		findViewById(R.id.osd_tv).requestLayout();
	}

	public final void initLightSpinner() {
		lightSwitch.setVisibility(View.VISIBLE);
		lightSpinner = lightSwitch.getExtraSpinner();


		String[] items = new String[] {FunSDK.TS("TR_Infrared_Light"), FunSDK.TS("TR_White_Light")};
		Integer[] itemsValues = new Integer[] {1, 2};
		lightSpinner.setData(items, itemsValues);
		// The row toggles its dropdown. Picking an item shows its name on the row and closes the
		// dropdown.
		lightSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lightSwitch.toggleExtraView();
			}
		});
		lightSpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {
			@Override
			public void onItemSelected(int position, String name, Integer id) {
				lightSwitch.setRightText(name);
				lightSwitch.hideExtraView(true);
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (isChanged) {
			// Confirming finishes the screen without saving. The null listener means cancelling
			// simply stays on the screen.
			CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
																 @Override
																 public void onClick(View v) {
																	 BasicSetActivity.this.finish();
																 }
															}
					, null);
		} else
			super.onBackPressed();
	}

	@Override
	public void showMessage(String msg) {
	}

	@Override
	public void onNameModified(String name) {
		// An empty name from the dialog is ignored, so the row and the caption keep the previous
		// text.
		if (!TextUtils.isEmpty(name)) {
			nameItemModify.setRightText(name);
			updateOsdText(name);
		}
	}

	@Override
	public void showSleepTime(int sleep) {
		timeShield.setEnabled(true);
		// Maps the device value to a spinner position: -2 goes to 2, up to 15 goes to 0, and up to
		// 30 goes to 1. For example, 20 selects position 1. Values above 30 leave the selection
		// unchanged. On other device types -2 falls into the first branch and selects position 0.
		if(DataCenter.getInstance().getDeviceType(getDevId()) == 285409282) {
			if (sleep == -2) {
				sleepSpinner.setSelection(2);
			} else if (sleep <= 15) {
				sleepSpinner.setSelection(0);
			} else if (sleep <= 30) {
				sleepSpinner.setSelection(1);
			}
		} else {
			if(sleep <= 15){
				sleepSpinner.setSelection(0);
			} else if(sleep <= 30){
				sleepSpinner.setSelection(1);
			}
		}
	}

	@Override
	public void showTalkMode(boolean isVisible) {
		talkMode.setEnabled(true);
		// The switch shows on when AbilityChecker reports talk mode on. Two-way support counts as
		// true if either the device type or the SDK ability value reports it. The follow-up config
		// request starts only after this row is ready.
		talkMode.setRightImage(AbilityChecker.isTalkModeOn(this, getDevId(), AbilityChecker.isSupportTwoWayTalk(DataCenter.getInstance().getDeviceType(getDevId())) || FunSDK
				.GetDevAbility(getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0) ? 1 : 0);
		presenter.requestConfig(getDevId(), 0);
	}

	public final void onSaveClicked() {
		// Open dropdowns or sliders are closed first. If the mic slider was open, closing it uses
		// up the tap and nothing is saved. An open speed or audio panel is closed and the save
		// still goes ahead.
		if (speedTurnRound.isExtraViewShown()) {
			speedTurnRound.hideExtraView(true);
		}

		if (audioVolumeSet.isExtraViewShown()) {
			audioVolumeSet.hideExtraView(true);
		}

		if (micVolumeSet.isExtraViewShown()) {
			micVolumeSet.hideExtraView(true);
		} else {
			int talkType = 0;

			if (talkMode.getRightValue() == 1)
				talkType = 1;

			// speedSpinner is assigned only in showTurnSpeed, which also makes this row visible.
			// The visibility check therefore keeps it from being read before assignment. The speed
			// is kept only in local preferences, not sent with saveSettings.
			if (speedTurnRound.getVisibility() == View.VISIBLE)
				PreferenceStore.getInstance(getApplicationContext())
				.putInt("turn_around_speed" + getDevId(), (int) speedSpinner.getSelectedValue());


			int lightSensitiveNum =getIntValue2(sleepSpinner);
			int lampMode = 0;
			// Rows the device never reported fall back to 0: the lamp when its row is hidden, and
			// the light mode when showLightMode never created lightSpinner.
			if (openLamp.getVisibility() == View.VISIBLE)
				lampMode = openLamp.getRightValue();
			SDK_TitleDot osdTitle = buildOsdTitleDot();
			this.presenter.saveSettings(getDevId(), 0, nameItemModify.getRightText(), lightSensitiveNum, osdTitle, lampMode, languageItem.getSelectedItemPosition(), lightSpinner != null ? lightSpinner.getSelectedValue() : 0, flipLeftRight.getRightValue(), flipUpDown.getRightValue());
			// The talk-mode choice is stored locally right after the save request is sent, without
			// waiting for the device to confirm.
			AbilityChecker.setTalkModeOn(this, getDevId(), talkType == 1);
		}
	}

	public final SDK_TitleDot buildOsdTitleDot() {
		// The dot matrix is taken from the caption view as currently laid out, using the 8-aligned
		// width from updateOsdText. Null means no matrix could be produced, and the save then
		// sends a null caption.
		byte[] osdDotMatrix = AppUtils.getViewDotMatrix(mOsdTv);
		if(osdDotMatrix != null){
			SDK_TitleDot osdtmp = new SDK_TitleDot(mOsdTv.getWidth(), mOsdTv.getHeight());
			ByteConverter.copyBytes(osdtmp.st_3_pDotBuf, osdDotMatrix);
			osdtmp.st_0_width = (short)mOsdTv.getWidth();
			osdtmp.st_1_height = (short)mOsdTv.getHeight();
			return osdtmp;
		}
		return null;
	}



	@Override
	public Context getContext() {
		return BasicSetActivity.this;
	}

	@Override
	public void showLanguages(String[] language, int[] n) {
		// 0 is View.VISIBLE, so the language row appears only when the presenter supplies
		// languages.
		setViewVisibility2(R.id.device_language, 0);
		setSpinnerItems(R.id.device_language, language, n);
	}
	@Override
	public void setLanguageSelection(int value) {
		languageItem.setSelection(value);
	}

	@Override
	public void showTurnSpeed() {
		speedTurnRound.setVisibility(View.VISIBLE);
		String[] speedNames =new String[] {FunSDK.TS("Slow"), FunSDK.TS("Normal"), FunSDK.TS("Fast")};
		Integer[] speedValues = new Integer[] {0,1,2};
		speedSpinner = speedTurnRound.getExtraSpinner();
		speedSpinner.setData(speedNames, speedValues);

		int speed = PreferenceStore.getInstance(getApplicationContext())
				.getInt("turn_around_speed" + getDevId(),1);
		// The stored speed defaults to 1. Any stored value of 3 or more falls back to 0, so
		// speedNames[speed] stays in range; for example, 5 becomes 0.
		if(speed >= 3) {
			speed = 0;
		}
		speedSpinner.setValue(speed);
		speedTurnRound.setRightText(speedNames[speed]);
		speedTurnRound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				speedTurnRound.toggleExtraView();
			}
		});
	}

	@Override
	public void showMicVolume(DevVolumeBean volume) {
		// A null volume leaves the mic row untouched and installs no listener.
		if (volume != null) {
			micVolumeSet.setVisibility(View.VISIBLE);
			SeekBar seekBar = micVolumeSet.getExtraSeekbar();
			seekBar.setMax(100);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Progress of 0 is pushed back to 1. That call re-enters the listener with 1,
					// which then updates the bean and the label.
					if(progress <= 0) {
						seekBar.setProgress(1);
						return;
					}
					// Writes the one slider value into both channels of the bean passed in.
					volume.setLeftVolume(progress);
					volume.setRightVolume(progress);
					micVolumeSet.setRightText("" + progress);
				}
			});

			// The listener is installed before the initial progress is set, so that value goes
			// through the same minimum-1 handling.
			seekBar.setProgress(volume.getRightVolume());
			micVolumeSet.setRightText("" + volume.getRightVolume());
		}

	}

	@Override
	public void showAudioVolume(DevVolumeBean volume) {
		audioVolumeSet.setVisibility(View.VISIBLE);
		SeekBar seekBar = audioVolumeSet.getExtraSeekbar();
		seekBar.setMax(100);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Same minimum-of-1 handling as the mic slider, with both channels written into
				// this bean.
				if (progress <= 0) {
					seekBar.setProgress(1);
					return;
				}
				volume.setLeftVolume(progress);
				volume.setRightVolume(progress);
				audioVolumeSet.setRightText("" + progress);
			}
		});
		seekBar.setProgress(volume.getRightVolume());
		audioVolumeSet.setRightText("" + volume.getRightVolume());
	}

	@Override
	public void onSaveSuccess() {
		// Cleared before finishing so the back-press confirmation cannot appear. The event carries
		// code 2 and the device id for listeners elsewhere.
		isChanged = false;
		EventBus.getDefault().post(new MessageEvent(2, getDevId()));
		Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void showLightMode(int position) {
		// Builds the spinner first, since lightSpinner is null until initLightSpinner runs. The
		// row text then mirrors the selected item's name.
		initLightSpinner();
		lightSpinner.setValue(position);
		lightSwitch.setRightText(lightSpinner.getSelectedName());

	}

	@Override
	public void showOpenLamp(int value) {
		openLamp.setVisibility(View.VISIBLE);
		openLamp.setRightImage(value);
	}

	@Override
	public void showFlipState(CameraParamBean cameraBean) {
		if (cameraBean != null) {
			flipLeftRight.setVisibility(View.VISIBLE);
			flipUpDown.setVisibility(View.VISIBLE);
			int flipLeftRightStatus = ByteConverter.toInt(cameraBean.PictureMirror);
			int flipUpDownStatus = ByteConverter.toInt(cameraBean.PictureFlip);
			// Only 0 and 1 are shown as they are, and larger values are shown as off. For example,
			// a PictureMirror of 2 shows 0. The two rows use the same rule written two ways.
			flipLeftRight.setRightImage(flipLeftRightStatus > 1 ? 0 : flipLeftRightStatus);
			flipUpDown.setRightImage(flipUpDownStatus <= 1? flipUpDownStatus: 0);
		}
	}

	@Override
	public void onStateChanged(boolean state) {
		super.onStateChanged(state);
	}
}
