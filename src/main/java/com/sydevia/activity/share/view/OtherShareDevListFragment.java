/*
 * Lists devices that other users have shared with the current user, and lets the user accept,
 * reject or cancel each share. setupList attaches the adapter, creates OtherShareUserPresenter and
 * loads the list, which comes back through showOtherShareUsers. Tapping an entry opens a dialog
 * chosen by its share state, and the chosen action goes to the presenter. Outcomes arrive in
 * showProgress for reject or cancel and in setRefreshing for accept. Each presenter request
 * follows ActivityHolder.stopPresenter. The matching releasePresenter runs directly on failure, or
 * through the reload that on success leads back to showOtherShareUsers.
 */
package com.sydevia.activity.share.view;

import share.presenter.OtherShareUserPresenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity2.ActivityHolder;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.base.BaseFragment;
import com.sydevia.dialog.CommonDialogs;

import java.util.List;

import share.users.OtherShareDevAdapter;

import devshare.DevShare;

import share.OtherShareView;

public class OtherShareDevListFragment extends BaseFragment implements OtherShareView {
    public RelativeLayout emptyLayout;

    public RecyclerView recyclerView;
    public OtherShareDevAdapter adapter;

    public TextView shareNumView;
    public OtherShareUserPresenter presenter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_other_share_dev_list, null);
        bindViews();

        setupList();

        return rootView;
    }

    public final void setupList() {
        adapter = new OtherShareDevAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // This stopPresenter is matched by the releasePresenter at the start of
        // showOtherShareUsers.
        ActivityHolder.stopPresenter();
        presenter = new OtherShareUserPresenter(this);
        presenter.loadSharedUsers();
    }

    public final void bindViews() {
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_other_shared_dev_list_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_other_share_dev_list);
        shareNumView = (TextView) rootView.findViewById(R.id.tv_share_num);
    }

    @Override
    public void updateOtherShareUser(int position, OtherShareDevUserBean bean) {
        if (bean != null) {
            // State 0 offers reject or accept for a share not yet accepted, and state 1 asks to
            // confirm cancelling an accepted share; any other state does nothing.
            if (bean.getShareState().intValue() == 0) {//为未接受状态
                // The prompt is the translated text formatted with the sharing account; the reject
                // button is passed first and the accept button second.
                CommonDialogs.showCustomButtonsDialog(getContext(), String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"), bean.getAccount()), FunSDK.TS("TR_Reject"), FunSDK.TS("TR_Accpet"), (view) -> {
                    onRejectClick(bean, view);
                }, (view) -> {
                    onAcceptClick(bean, view);
                });
            } else if (bean.getShareState().intValue() == 1) {//为接受状态
                CommonDialogs.showConfirmDismissDialog(getContext(), FunSDK.TS("TR_Is_Sure_To_Cancel_Share"), (view) -> {
                    onCancelShareClick(bean, view);
                }, null);
            }
        }
    }

    private void onRejectClick(OtherShareDevUserBean bean, View view) {
        // Reject and cancel both call unshareDevice; only the dialog that leads here differs.
        ActivityHolder.stopPresenter();
        presenter.unshareDevice(bean);
    }

    private void onAcceptClick(OtherShareDevUserBean bean, View view) {
        ActivityHolder.stopPresenter();
        presenter.acceptShare(bean);
    }

    private void onCancelShareClick(OtherShareDevUserBean bean, View view) {
        ActivityHolder.stopPresenter();
        presenter.unshareDevice(bean);
    }

    @Override
    public void showProgress(boolean isReject) {
        // When true, it shows the success toast and reloads the list, whose arrival releases the
        // presenter. When false, it shows the failure toast and releases the presenter here, since
        // nothing is reloaded.
        if (isReject) {
            Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_S"), Toast.LENGTH_LONG).show();
            presenter.loadSharedUsers();
        } else {
            Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_F"), Toast.LENGTH_LONG).show();
            ActivityHolder.releasePresenter();
        }
    }

    @Override
    public void setRefreshing(boolean isAccept) {
        // Follows the same pattern as showProgress, using the accept messages instead of the
        // reject ones.
        if (isAccept) {
            Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_S"), Toast.LENGTH_LONG).show();
            presenter.loadSharedUsers();
        } else {
            Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_F"), Toast.LENGTH_LONG).show();
            ActivityHolder.releasePresenter();
        }
    }

    @Override
    public void showOtherShareUsers(List<OtherShareDevUserBean> beans) {
        ActivityHolder.releasePresenter();
        // A null list counts as empty, so the header shows a count of 0.
        if (beans == null || beans.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        adapter.setDevices(beans);
        int count = (beans == null ? 0 : beans.size());
        // A format error from the translated string is printed instead of thrown, and the header
        // text stays as it was.
        try {
            shareNumView.setText(String.format(FunSDK.TS("TR_Share_Num_Share_To_Me"), count));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteResult(boolean isSuccess, DevShare.ShareCallback shareCallback) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }
}
