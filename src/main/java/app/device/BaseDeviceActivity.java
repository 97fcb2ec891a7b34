/*
 * Abstract base activity that connects to one device and reports the outcome to subclasses through
 * onConnectResult. Setup builds the view, reads the device's type value, obtains a ConfigManager
 * registered under this class's name, and creates a DeviceCacheHelper that wakes the device. A
 * low-power device is woken first, and a successful wake requests the SystemInfo config; the
 * config result then stores the version strings and reports success or failure. Any other device
 * reports success at once. Lifecycle callbacks register and unregister the config callback and
 * resume, stop, restart and release the wake helper.
 */
package app.device;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.xm.device.idr.entity.CallBack;
import com.sydevia.MainActivity;
import com.sydevia.dialog.CommonDialogs;

import app.activity2.ActivityHolder;
import app.brivezo.ConfigManager;
import app.brivezo.IndexListener;

import common.PreferenceStore;

import config.ConfigCallback;

import ability.AbilityChecker;

import cache.DeviceCacheHelper;

public abstract class BaseDeviceActivity extends BaseActivity
		implements ConfigCallback, IndexListener {

	/**
	 * Holds the value from getDeviceTypeOrZero, which decides whether the device is treated as low
	 * power.
	 */
	public int channel = 0;
	public ConfigManager infoManager;

	public abstract void onConnectResult(boolean isSuccess);

	public abstract void initView();

	public DeviceCacheHelper wakeController;

	@Override
	public void onSetup(Bundle savedInstanceState) {
		// Runs before infoManager and wakeController are assigned, so a subclass's initView cannot
		// use either.
		this.initView();
		channel = DataCenter.getInstance()
				.getDeviceTypeOrZero(getDevId());
		// The class name passed here is the same key used by registerCallback and
		// unregisterCallback.
		infoManager = ConfigManager.obtain(this,
				this.getClass().getName(), getDevId(), this);
		infoManager.setOnIndexListener(this);
		wakeController = new DeviceCacheHelper(this, channel, getDevId());

		// Only the low-power path requests SystemInfo; other devices report success without any
		// config request.
		if (AbilityChecker.isLowPowerDevice(channel)) {
            getHelper().showWaitDialog(FunSDK.TS("Waking_up"));
			wakeController.wakeUp(wakeUpCallback);
		}else {
			onConnectResult(true);
		}
	}

	/**
	 * Shared by the first wake in onSetup and by retries from the login dialog through wakeDevice.
	 */
	public CallBack<Boolean> wakeUpCallback = new CallBack<Boolean>() {
		@Override
		public void onStartWakeUp() {
		}

		@Override
		public void onSuccess(Boolean isSuccess) {

			// On success the wait dialog stays up until the SystemInfo result arrives.
			if (isSuccess) {
                getInfoManager(BaseDeviceActivity.this).requestConfig("SystemInfo",-1, SystemInfoBean.class,true);
			} else {
				getHelper().hideWaitDialog();
                onConnectResult(false);
			}

		}

		@Override
		public void onError(Message msg, MsgContent msgContent) {
            getHelper().hideWaitDialog();

            // -11301 and -11318 open the dialog in mode 2, titled with "input_device_psd"; -11302
            // uses mode 1; any other code shows a toast.
            switch (msg.arg1) {
			case -11301:
            case -11318:
				showWakeError(BaseDeviceActivity.this,2,msg);
				break;
			case -11302:
				showWakeError(BaseDeviceActivity.this,1,msg);
				break;
			default:
                Toast.makeText(getApplicationContext(),
                        FunSDK.TS("Wake_DoorBell_Failed"),
                        Toast.LENGTH_SHORT).show();
				break;
			}
            onConnectResult(false);
		}

		// The dialog is hidden and the failed connection is reported on this path.
		@Override
		public void onFail(int reason) {
            getHelper().hideWaitDialog();
            onConnectResult(false);
		}

    };


	/**
	 * The index from the dialog is ignored, and the wait dialog is shown only when wakeUp returns
	 * true.
	 */
	private void wakeDevice(int index) {
		// Wake up
		if (wakeController.wakeUp(wakeUpCallback)) {
            getHelper().showWaitDialog(FunSDK.TS("Searching"));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		wakeController.release();
	}

    public void setPreviewEnabled(boolean enablePreview) {
        wakeController.setPreviewEnabled(enablePreview);
    }


	/**
	 * Used on restart; unlike wakeUpCallback it never calls onConnectResult, and success goes
	 * through the overridable dismissWaitDialog.
	 */
	public CallBack<Boolean> wakeUpRestartCallback = new CallBack<Boolean>() {

		@Override
		public void onStartWakeUp() {
		}

		@Override
		public void onSuccess(Boolean isSuccess) {
			dismissWaitDialog(isSuccess);
		}

		@Override
		public void onError(Message msg, MsgContent msgContent) {
            getHelper().hideWaitDialog();
            switch (msg.arg1) {
			case -11301:
            case -11318:
                showWakeError(BaseDeviceActivity.this,2,msg);
                break;
			case -11302:
                showWakeError(BaseDeviceActivity.this,1,msg);
				break;
			default:
                Toast.makeText(getApplicationContext(),
                        FunSDK.TS("Wake_DoorBell_Failed"),
                        Toast.LENGTH_SHORT).show();
				break;
			}
		}

		@Override
		public void onFail(int reason) {
            getHelper().hideWaitDialog();
			// Reason 3 sends the user to MainActivity and closes this screen; any other reason
			// only hides the dialog.
			if (reason == 3) {
                Toast.makeText(BaseDeviceActivity.this,
						FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"),
						Toast.LENGTH_LONG).show();
                openActivity(BaseDeviceActivity.this, MainActivity.class);
                BaseDeviceActivity.this.finish();
			}
		}
	};


	/**
	 * An error other than 1 or 2 leaves the title empty; confirming the dialog retries the wake
	 * through wakeDevice.
	 */
	private void showWakeErrorDialog(int error,Message msg) {
		String title="";
		if(error==2){
			title= FunSDK.TS("input_device_psd");
		}else if(error==1){
			title= FunSDK.TS("TR_Dlg_User_Exit_Title");
		}

		CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(),
				DataCenter.getInstance().getDeviceByMac(getDevId()),
				msg.what, title, error, true, (index) -> wakeDevice(index), true);
	}


	/** A change of the device's online state; the base does nothing with it. */
	public boolean onStateChanged(boolean online) {
		return false;
	}

	public void dismissWaitDialog(boolean isOnline) {
        getHelper().hideWaitDialog();
	}

	@Override
	public void onPause() {
		super.onPause();
        // Pairs with the registerCallback call in onResume, which uses the same class-name key.
        infoManager.unregisterCallback(this.getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		wakeController.resume();
        infoManager.registerCallback(this.getClass().getName(),this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// The loading indicator appears only when wakeUpOnRestart returns true.
		if (wakeController.wakeUpOnRestart(wakeUpRestartCallback)) {
			getHelper().showLoading();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		wakeController.stop();
	}




    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }


	@Override
	public void onConfigFailed(String jsonName, int result) {
        // Results for config names other than SystemInfo are ignored.
        if (StringUtils.contrast(jsonName, "SystemInfo")) {
            getHelper().hideWaitDialog();
            onConnectResult(false);
        }
	}


    @Override
    public void onConfigSuccess(String jsonName, int result) {
        if (StringUtils.contrast(jsonName, "SystemInfo")) {
			SystemInfoBean systemInfoBean = (SystemInfoBean) infoManager.getConfig(jsonName);

			if (systemInfoBean != null) {
				// Keys append the device id, so "device_software" plus id X becomes
				// "device_softwareX", one entry per device.
				PreferenceStore.getInstance(this).putString("device_software"+getDevId(), systemInfoBean.getSoftWareVersion());
				PreferenceStore.getInstance(this).putString("device_hardware"+getDevId(), systemInfoBean.getHardWare());
			}
            // Reports success even when the bean is null, in which case nothing is stored.
            onConnectResult(true);
		}
    }

    @Override
	public void onIndexChanged(int index) {
        // Any index change re-requests SystemInfo, and the index value itself is unused.
        infoManager.requestConfig("SystemInfo",-1, SystemInfoBean.class,true);
	}

	@Override
	public void onChannelChanged(int channel) {
	}

    /**
     * Static helpers let the anonymous callbacks reach instance members through an explicit
     * activity argument.
     */
    public static  void showWakeError(BaseDeviceActivity activity, int error, Message msg) {
        activity.showWakeErrorDialog(error,msg);
    }

    public static ConfigManager getInfoManager(BaseDeviceActivity activity){
        return activity.infoManager;
    }

    public static void openActivity(BaseDeviceActivity activity,Class claz){
        activity.startPage(claz);
    }
}
