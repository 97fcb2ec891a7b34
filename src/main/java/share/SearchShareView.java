/*
 * Display contract for a user search: it shows search results and MyShareUserInfoBean results as
 * separate lists, and has independent flags for loading and searching.
 */
package share;

import android.content.Context;

import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;

import java.util.List;

public interface SearchShareView {
    Context getContext();

    void showSearchResults(List<SearchUserInfoBean> searchResults);

    void showMyShareResults(List<MyShareUserInfoBean> myShareResult);

    void setLoadingVisible(boolean loadingVisible);

    void setSearching(boolean searching);
}
