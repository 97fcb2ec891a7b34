/*
 * Reports a finished coin task in a dialog. newInstance stores a CoinTaskFinishBean in the
 * arguments under "data", and initView reads it back to fill the title, the reward line and the
 * button text. When only part of the task's runs were executed, the title also gets an
 * executed/total count. Tapping either the content area or the OK button dismisses the dialog.
 */
package com.sydevia.activity.coin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.base.BaseDialog;
import com.sydevia.data.CoinTaskFinishBean;

public class CoinTaskDialog extends BaseDialog {
    @Override
    public int getLayoutId() {
        return R.layout.dialog_coin_task;
    }

    @Override
    public void initView() {
        TextView ok = getDialog().findViewById(R.id.tvCoinDialogOk);
        ok.setText(FunSDK.TS("I_Konw"));
        // Without arguments only the OK label has been set at this point, and no click listeners
        // are attached to either view.
        if (getArguments() == null) return;
        CoinTaskFinishBean coinTaskFinishBean = (CoinTaskFinishBean) getArguments().getSerializable("data");
        TextView title = getDialog().findViewById(R.id.tvCoinDialogTitle);
        View view = getDialog().findViewById(R.id.clContent);
        TextView coinCount = getDialog().findViewById(R.id.tvCoinCount);
        TextView content = getDialog().findViewById(R.id.tvCoinDialogContent);
        content.setText(FunSDK.TS("TR_CLOUD_Congratulations_for"));
        int all = coinTaskFinishBean.getTaskTimes();
        int good = coinTaskFinishBean.getExecTimes();
        // Equal counts give the plain title; for example, 3 task runs with 2 executed gives the
        // title followed by " 2/3".
        if (all == good) {
            title.setText(FunSDK.TS("TR_CLOUD_Task_finished"));
        } else {
            title.setText(FunSDK.TS("TR_CLOUD_Task_finished") + " " + good + "/" + all);
        }
        view.setOnClickListener(this::onCloseClick);
        // The reward line is the coin amount, a space and the translated points label, for example
        // "20 " plus that label.
        coinCount.setText(coinTaskFinishBean.getAwardCoins() + " " + FunSDK.TS("TR_Cloud_Points"));
        ok.setOnClickListener(this::onOkClick);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onOkClick(View view) {
        dismiss();
    }

    public static CoinTaskDialog newInstance(CoinTaskFinishBean coinTaskFinishBean) {
        Bundle bundle = new Bundle();
        // The key "data" must match the key that initView reads back.
        bundle.putSerializable("data", coinTaskFinishBean);
        CoinTaskDialog coinTaskDialog = new CoinTaskDialog();
        coinTaskDialog.setArguments(bundle);
        return coinTaskDialog;
    }
}
