/*
 * Display contract for OtherShareDevUserBean users: it takes the full list and updates entries by
 * position. Delete results arrive with a DevShare.ShareCallback, and separate flags switch the
 * refresh and progress indicators.
 */
package share;

import android.content.Context;

import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.util.List;

import devshare.DevShare;

public interface OtherShareView {
    Context getContext();

    void showOtherShareUsers(List<OtherShareDevUserBean> otherShareUsers);

    void onDeleteResult(boolean result,DevShare.ShareCallback callback);

    void updateOtherShareUser(int position, OtherShareDevUserBean devShareDetailBean);

    void setRefreshing(boolean refreshing);

    void showProgress(boolean show);
}
