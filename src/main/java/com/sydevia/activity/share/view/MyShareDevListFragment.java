/*
 * Shows the devices the current user has shared out as a list, and opens SharedUsersActivity for a
 * tapped device. createContentView inflates the layout and binds the views. It then builds the
 * adapter and MyShareUserPresenter and asks the presenter to reset. The presenter reports back
 * through showMyShareUsers and onUserUpdated. Each load calls ActivityHolder.stopPresenter, which
 * showMyShareUsers pairs with releasePresenter.
 */
package com.sydevia.activity.share.view;

import share.presenter.MyShareUserPresenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity2.ActivityHolder;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseFragment;

import java.util.List;

import share.users.MyShareDevAdapter;

import share.MyShareView;

public class MyShareDevListFragment extends BaseFragment implements MyShareView {
    public RelativeLayout emptyLayout;

    public RecyclerView recyclerView;
    public MyShareDevAdapter adapter;

    public TextView shareNumView;
    public MyShareUserPresenter presenter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_share_dev_list, null);
        // bindViews must run before setupList, because setupList uses recyclerView.
        bindViews();
        setupList();
        return rootView;
    }

    public void loadShareList() {
        // Paired with the releasePresenter call in showMyShareUsers once the list arrives.
        ActivityHolder.stopPresenter();
        if (presenter != null) {
            presenter.reset();
        }
    }

    /**
     * 初始化列表控件
     */
    public final void setupList() {
        adapter = new MyShareDevAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // The presenter is created after the adapter is attached, so any list it delivers can go
        // to adapter at once.
        presenter = new MyShareUserPresenter(this);

        loadShareList();
    }

    public final void bindViews() {
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_shared_dev_list_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_my_share_dev_list);
        shareNumView = (TextView) rootView.findViewById(R.id.tv_share_num);
    }

    @Override
    public void onUserUpdated(int position, MyShareUserInfoBean bean) {
        // A null bean is ignored; otherwise the device id is passed to SharedUsersActivity under
        // the key devId.
        if (bean != null) {
            Intent intent = new Intent(getActivity(), SharedUsersActivity.class);
            intent.putExtra("devId", bean.getDevId());
            startActivity(intent);
        }
    }

    @Override
    public void showMyShareUsers(List<MyShareUserInfoBean> beans) {
        ActivityHolder.releasePresenter();
        // A null list is treated like an empty one: the empty layout shows and the count is 0.
        if (beans == null || beans.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        adapter.setDevices(beans);
        int count = (beans == null ? 0 : beans.size());
        // A translated string whose format does not take one integer would throw here; the error
        // is printed and the count text is left unchanged.
        try {
            shareNumView.setText(String.format(FunSDK.TS("TR_Share_My_Share_Num"), count));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }
}
