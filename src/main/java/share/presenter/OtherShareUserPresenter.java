/*
 * Manages devices that others shared to this account: it loads them, accepts a share, and removes
 * one. acceptShare and unshareDevice store the target in pendingUser before calling the model.
 * onResult applies the change to DataCenter once the matching operation reports success, then
 * clears pendingUser. Removing an accepted share (state 1) first posts an unlink PushEvent over
 * EventBus, and the share is rejected only after that callback reports success.
 */
package share.presenter;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.main.DataCenter;

import org.greenrobot.eventbus.EventBus;

import app.brivezo.AlarmPushController;

import pushevent.PushEvent;

import common.PreferenceStore;

import share.OtherShareView;

import devshare.DevShare;

import result.ShareResult;

import java.util.List;

public class OtherShareUserPresenter extends BaseSharePresenter {

	public OtherShareView view;

	public List<OtherShareDevUserBean> sharedUsers;

	public OtherShareDevUserBean pendingUser;
	
	public OtherShareUserPresenter(OtherShareView view){
		this.view = view;
		model = new DevShare(view.getContext(), this);
	}

	@Override
	public void onResult(ShareResult msg) {
		if (msg == null) {
			return;
		}
		
		if (msg.getType() == DevShare.Operation.GET_OTHER_SHARE_DEV_USER_LIST) {
			if (msg.getData() != null) {
				// A null payload keeps the previous list; loadSharedUsers sets it to null before
				// each request.
				sharedUsers = JSON.parseArray(msg.getData(), OtherShareDevUserBean.class);
			}
			
			if (view != null) {
				view.showOtherShareUsers(sharedUsers);
			}
			
		}else if (msg.getType() == DevShare.Operation.ACCPET_SHARE) {
			
			// On failure pendingUser stays set until the next accept or unshare call replaces it.
			if (msg.isSuccess() == true && pendingUser != null) {
				pendingUser.setShareState(1);
				DataCenter.getInstance().updateSharedDevice(pendingUser);
				pendingUser = null;
			}
			
			if (view != null) {
				view.setRefreshing(msg.isSuccess());
			}
			
		}else if (msg.getType() == DevShare.Operation.REJECT_SHARE) {

			if (msg.isSuccess() == true && pendingUser != null) {
				// State 2 is set on the object, and DataCenter then drops the device by its devId.
				pendingUser.setShareState(2);
				DataCenter.getInstance().removeSharedDevice(pendingUser.getDevId());
				pendingUser = null;
			}
			
			if (view != null) {
				view.showProgress(msg.isSuccess());
			}
		}else if (msg.getType() == DevShare.Operation.ADD_DEVICE_FROM_SHARED) {
			if (view != null) {
				view.onDeleteResult(msg.isSuccess(), msg.getExtra());
			}
		}
	}

	public void acceptShare(OtherShareDevUserBean info) {
		if (info == null) {
			if (view != null) {
				view.setRefreshing(false);
			}
			return;
		}
		
		pendingUser = info;
		model.acceptShare(info);
	}

	public void loadSharedUsers() {
		// Without a valid login type no request is sent, and the view gets a null list at once.
		if (DataCenter.getInstance().hasValidLoginType(view.getContext())) {
			sharedUsers = null;
			model.requestOtherShareUsers();
		}else {
			view.showOtherShareUsers(null);
		}
	}

	public void unshareDevice(OtherShareDevUserBean info) {
		if (info == null) {
			if (view != null) {
				view.showProgress(false);
			}
			return;
		}
		
		pendingUser = info;
		// State 1 is the value a successful accept sets; any other state skips the push unlink and
		// goes straight to rejectShare.
		if (info.getShareState() == 1) {
			if (AlarmPushController.isPushServiceRunning(view.getContext())) {
				// The callback can arrive later; onUnlinkResult carries on with the removal, using
				// the same info object.
				EventBus.getDefault().post(new PushEvent(info.getDevId(), PushEvent.Action.UNLINK, result -> onUnlinkResult(info, result)));
			}else {
				Toast.makeText(view.getContext(), FunSDK.TS("Network_Error_Restart_APP"), Toast.LENGTH_LONG).show();
				if (view != null) {
				    view.showProgress(false);
				}
			}
		}else {
			model.rejectShare(info);
		}
	}
	
	/**
	 * On success it removes the device's two push preference keys before rejectShare, whose
	 * outcome returns as REJECT_SHARE in onResult; on failure it only hides progress.
	 */
	private void onUnlinkResult(OtherShareDevUserBean info, boolean success) {
		if (success) {
			PreferenceStore.getInstance(view.getContext()).remove("device_push_"+info.getDevId());
			PreferenceStore.getInstance(view.getContext()).remove("device_subscribe_status_"+info.getDevId());
			model.rejectShare(info);
		}else {
			if (view != null) {
				view.showProgress(false);
			}
		}
	}

}
