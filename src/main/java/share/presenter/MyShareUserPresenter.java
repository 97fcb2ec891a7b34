/*
 * Fetches the my-share user list through DevShare and reduces it to one entry per device id, each
 * holding how many entries shared that id. reset clears the cached list and asks the model again.
 * onResult then parses the reply with fastjson, dedupes it and hands sharedUsers to the view.
 */
package share.presenter;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.lib.sdk.bean.share.MyShareUserInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import share.MyShareView;

import devshare.DevShare;

import result.ShareResult;

public class MyShareUserPresenter extends BaseSharePresenter {

	public MyShareView view;
	public List<MyShareUserInfoBean> sharedUsers;
	
	public MyShareUserPresenter(MyShareView view){
		this.view = view;
		model = new DevShare(view.getContext(), this);
	}

	@Override
	public void onResult(ShareResult msg) {
		if (msg == null) {
			return;
		}
		
		if (msg.getType() == DevShare.Operation.GET_MY_SHARE_DEV_USER_LIST) {
			if (msg.getData() != null) {
				List<MyShareUserInfoBean> tempList = JSON.parseArray(msg.getData(), MyShareUserInfoBean.class);
				dedupeUsers(tempList);
			}
			
			if (view != null) {
				// If the payload was null, the view gets whatever sharedUsers held, which is null
				// after reset.
				view.showMyShareUsers(sharedUsers);
			}
		}
	}
	
	/**
	 * Keeps the first entry for each devId in input order; later duplicates are dropped and only
	 * raise that first entry's count. Example: devIds A, B, A, A give [A with count 3, B with
	 * count 1].
	 */
	public final void dedupeUsers(List<MyShareUserInfoBean> tempList) {
		if (tempList == null) {
			return;
		}
		
		sharedUsers = new ArrayList<MyShareUserInfoBean>();
		
		// 使用bundle处理用户
		Map<String, Bundle> bundles = new HashMap<String, Bundle>();
		
		for (int i = 0; i < tempList.size(); i++) {
			MyShareUserInfoBean newUser = tempList.get(i);
			if (bundles.containsKey(newUser.getDevId())) {
				
				
				Bundle bundle = bundles.get(newUser.getDevId());
				
				// position is the index in tempList of the first entry for this devId, the same
				// object added to sharedUsers, so setting its count updates the output list.
				int position = bundle.getInt("position");
				int count = bundle.getInt("count");
				
				count += 1;
				bundle.putInt("count",  count);
				
				if (position < tempList.size()) {
					MyShareUserInfoBean user = tempList.get(position);
					if (user != null) {
						user.setSameDevUserCount(count);
					}
				}
				
			}else {
				newUser.setSameDevUserCount(1);
				sharedUsers.add(newUser);
				
				Bundle bundle = new Bundle();
				bundle.putInt("position", i);
				bundle.putInt("count", 1);
				
				bundles.put(newUser.getDevId(), bundle);
			}
		}
	}

	public void reset() {
		sharedUsers = null;
		if (model != null) {
			model.requestMyShareUsers();
		}
	}
}
