/*
 * Drives sharing one device with a searched user. searchUser queries users, and shareDevice sends
 * the share with the device's locally stored credentials. clearShareUsers reloads the users this
 * device is shared with, and cancelShare revokes one share by its id. Every result comes back
 * through onResult, which parses list payloads with fastjson and passes them, or the success flag,
 * to the view. setDeviceId should come first, since shareDevice and clearShareUsers use deviceId.
 */
package share.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;

import java.util.List;

import share.SearchShareView;

import devshare.DevShare;

import result.ShareResult;

public class SearchSharePresenter extends BaseSharePresenter {

	public SearchShareView view;
	
    public List<MyShareUserInfoBean> myShareUsers;

	public List<SearchUserInfoBean> searchResults;

	public String deviceId;
	
	public String message;
	
	public SearchSharePresenter(SearchShareView view) {
		this.view = view;
		model = new DevShare(view.getContext(), this);
	}

	@Override
	public void onResult(ShareResult msg) {
		if (msg == null) {
			return;
		}

		if (msg.getType() == DevShare.Operation.SEARCH_USER) {

			if (msg.getData() != null) {
				// A null payload keeps the previous results; searchUser sets them to null before
				// each query, so a reply with no data shows null.
				searchResults = JSON.parseArray(msg.getData(), SearchUserInfoBean.class);
			}

			if (view != null) {
				view.showSearchResults(searchResults);
			}
			
		}else if (msg.getType() == DevShare.Operation.SHARE_DEV) {

			if (view != null) {
				view.setSearching(msg.isSuccess());
			}
			
		}else if (msg.getType() == DevShare.Operation.GET_MY_SHARE_DEV_USER_LIST) {
			
			if (msg.getData() != null) {
				myShareUsers = JSON.parseArray(msg.getData(), MyShareUserInfoBean.class);
			}

			if (view != null) {
				view.showMyShareResults(myShareUsers);
			}
			
		}else if (msg.getType() == DevShare.Operation.CANCEL_SHARE) {
			
			if (view != null) {
				view.setLoadingVisible(msg.isSuccess());
			}
		}
	}

	public void cancelShare(MyShareUserInfoBean info) {
		if (info == null) {
			if (view != null) {
				view.setLoadingVisible(false);
			}
			
			return;
		}
		
		model.cancelShare(info.getShareId());
	}

	public void clearShareUsers() {
		myShareUsers = null;
		model.requestMyShareUsersOfDevice(deviceId);
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setMessage(String msg) {
		message = msg;
	}

	public void shareDevice(SearchUserInfoBean info) {
		//获取当前设备密码，用户名
		String devPswd = FunSDK.DevGetLocalPwd(deviceId);
		String userName = FunSDK.DevGetLocalUserName(deviceId);
		
		// A null or empty stored user name falls back to "admin"; the password is passed as read.
		if (TextUtils.isEmpty(userName)) {
			userName = "admin";
		}

		// message is whatever setMessage last stored, or null if it was never called.
		model.shareDevice(deviceId, info.getId(), userName, devPswd, message);
	}
	
	public void searchUser(String value) {
		searchResults = null;
		model.searchUser(value);
	}
}
