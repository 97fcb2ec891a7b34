package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.fragment.BindOtherAccountTipFragment;

import app.base.ErrorHandler;

import loading.LoadingDialog;

/**
 * Hosts the bind flow: the tip fragment is shown first, then swaps to the credential fragment once
 * credentials come back through onActivityResult.
 */
public class BindOtherAccount extends BaseActivity {

	/** 标题栏 */
	public XTitleBar mTitle;

	public BindOtherAccountFragment mBindOtherAccountFragment;

	public BindOtherAccountTipFragment mBindOtherAccountTipFragment;

	@Override
    public void onChannelChanged(int channels) {
	}

	/** 返回按钮事件处理 */
	private void handleBackClick() {
		BindOtherAccount.this.onBackPressed();
	}

	/**
	 * 跳过按钮事件处理
	 */
	private void handleSkipClick() {
		finishWithJump();
	}

	@Override
	public void onSetup(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_wechat);

		mTitle = (XTitleBar) findViewById(R.id.page_title);
		mTitle.setLeftClick(()-> handleBackClick()
			);

		mTitle.setRightTvClick(() -> handleSkipClick());

		mBindOtherAccountFragment = new BindOtherAccountFragment();
		mBindOtherAccountTipFragment = new BindOtherAccountTipFragment();
		// The default login type of 5 applies when the caller passes none; it is forwarded
		// unchanged to the tip fragment.
		int type = getIntent().getIntExtra("Login_type",5);
		Bundle args = new Bundle();
		args.putInt("Login_type", type);
		mBindOtherAccountTipFragment.setArguments(args);
		FragmentTransaction transaction =getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
				.add(R.id.fragment_content, mBindOtherAccountTipFragment);
		transaction.commit();
	}



	/**
	 * 切换到BindOtherAccountFragment
	 *
	 */
	public void showAccountFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
				.replace(R.id.fragment_content, mBindOtherAccountFragment);
		transaction.commit();
	}

	public void showTipFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
				.replace(R.id.fragment_content, mBindOtherAccountTipFragment);
		transaction.commit();
	}

	@Override
	public int OnFunSDKResult(Message message, MsgContent msgContent) {
		getHelper().dismissLoading();
		int result = message.arg1;
		if (result < 0) {
			// For error -604000, the fragment may show its own phone-format dialog; when it does,
			// the generic error handler is skipped.
			if (result == -604000 && mBindOtherAccountFragment.showPhoneErrorIfInvalid()) {
				return 0;
			}
			ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
			return 0;
		}
		// 8504 is treated as the bind-success message; the result action tells the caller that
		// binding finished.
		if (message.what == 8504) {
			Intent intent = new Intent();
			intent.setAction("BindAccountSuccessfully");
			setResult(RESULT_OK,intent);
			finish();
		}
        return 0;
	}



	/**
	 * 绑定第三方标识
	 *
	 */
	public void bindAccount(String username,String pwd) {
		LoadingDialog.create(this).show();
		FunSDK.SysBindingAccount(registerFunSdk(), username, pwd, 0);
	}

	public void finishWithJump() {
		Intent intent = new Intent();
		intent.setAction("JumpOverBindAccount");
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
				if (data != null) {
					String username = data.getStringExtra("username");
					String password = data.getStringExtra("password");
					showAccountFragment();
					// Credentials are stored as pending, and the fragment fills them in and
					// submits them in its own onResume after the replace commits.
					mBindOtherAccountFragment.setPendingCredentials(username, password);
				} else {
					Log.i(getClass().getSimpleName(), "onActivityResult  data  is null");
				}
		}

	}

	@Override
	public void onBackPressed() {
		// Back on the credential form clears typed input and returns to the tip fragment rather
		// than leaving the screen.
		if (mBindOtherAccountFragment.isVisible()){
			mBindOtherAccountFragment.clearInputs();
			showTipFragment();
		}else {
			finish();
		}
	}

}
