/*
 * Display contract for a share list: it supplies a Context, takes the whole user list, and
 * replaces one entry by position.
 */
package share;

import android.content.Context;

import com.lib.sdk.bean.share.MyShareUserInfoBean;

import java.util.List;

public interface MyShareView {
    Context getContext();

    void showMyShareUsers(List<MyShareUserInfoBean> myShareUsers);

    void onUserUpdated(int position, MyShareUserInfoBean userInfo);
}
