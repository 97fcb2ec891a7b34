/*
 * Asks for a new device password twice: the constructor shows an AlertDialog, puts the layout on
 * its window, lets it raise the soft keyboard and binds two paired password fields. Buttons and
 * divider start hidden and appear through the fluent setters, and onShow picks the positive
 * button's background from which buttons are visible. Callers read the two entries with
 * getNewPassword and getSurePassword; this class does not compare them.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.ui.controls.XMPwdEditText;
import com.sydevia.dialog.BaseWifiDialog;

public class ModifyDevPwdDialog extends BaseWifiDialog implements DialogInterface.OnShowListener{

	private TextView tipText;
	private TextView titleText;
	private XMPwdEditText newPwdEdit;
	private XMPwdEditText surePwdEdit;
	private TextView positiveText;
	private TextView negativeText;
	private RelativeLayout positiveLayout;
	private RelativeLayout negativeLayout;
	private View divider;
	private Context context;

	public ModifyDevPwdDialog(Context context) {
		this.context = context;
		this.dialog = (new AlertDialog.Builder(context)).create();
		this.dialog.setOnShowListener(this);
		// Shown before the layout is set, so setContentView and bindViews below work on the window
		// that show() has created.
		this.dialog.show();
		Window window = this.dialog.getWindow();
		window.setContentView(R.layout.dialog_modify_dev_pwd);
		window.setBackgroundDrawableResource(R.color.transparent);
		// 清除 FLAG_ALT_FOCUSABLE_IM，使输入框可以弹出软键盘
		window.clearFlags(131072);
		this.bindViews(window);
	}

	public void dismiss() {
		this.dialog.dismiss();
	}

	public String getNewPassword() {
		return this.newPwdEdit.getEditText();
	}

	public String getSurePassword() {
		return this.surePwdEdit.getEditText();
	}

	private void bindViews(Window window) {
		this.tipText = (TextView)window.findViewById(R.id.tv_dialog_tip);
		this.titleText = (TextView)window.findViewById(R.id.tv_title);
		this.newPwdEdit = (XMPwdEditText)window.findViewById(R.id.et_modify_new_pwd);
		this.surePwdEdit = (XMPwdEditText)window.findViewById(R.id.et_modify_sure_pwd);
		this.positiveLayout = (RelativeLayout)window.findViewById(R.id.rl_dialog_positive);
		this.negativeLayout = (RelativeLayout)window.findViewById(R.id.rl_dialog_negative);
		this.positiveText = (TextView)window.findViewById(R.id.tv_dialog_positive);
		this.negativeText = (TextView)window.findViewById(R.id.tv_dialog_negative);
		this.divider = window.findViewById(R.id.iv_dialog_divider);
		this.divider.setVisibility(View.GONE);
		this.positiveLayout.setVisibility(View.GONE);
		this.negativeLayout.setVisibility(View.GONE);
		// Each field is bound to the other, in both directions.
		this.newPwdEdit.bindPairedEdit(this.surePwdEdit);
		this.surePwdEdit.bindPairedEdit(this.newPwdEdit);
	}

	public ModifyDevPwdDialog setCancelable(boolean cancelable) {
		// false blocks closing with the back key.
		this.dialog.setCancelable(cancelable);
		return this;
	}

	public ModifyDevPwdDialog setTipText(String tip) {
		this.tipText.setText(tip);
		return this;
	}

	/**
	 * Buttons stay hidden until a setter is called; the listener goes on the whole row, not only
	 * its text.
	 */
	public ModifyDevPwdDialog setNegativeButton(String text, View.OnClickListener listener) {
		this.negativeLayout.setVisibility(View.VISIBLE);
		// The divider appears only once both buttons are visible, whichever setter runs last.
		if(this.positiveLayout.getVisibility() == View.VISIBLE && this.negativeLayout.getVisibility() == View.VISIBLE) {
			this.divider.setVisibility(View.VISIBLE);
		}

		this.negativeText.setText(text);
		this.negativeLayout.setOnClickListener(listener);
		return this;
	}

	public void onShow(DialogInterface dialogInterface) {
		if(this.negativeLayout != null && this.positiveLayout != null) {
			// A positive button alone gets the centered background; otherwise it gets the
			// right-hand one.
			if(this.negativeLayout.getVisibility() == View.GONE && this.positiveLayout.getVisibility() == View.VISIBLE) {
				this.positiveLayout.setBackgroundResource(R.drawable.btn_dlg_error_center_corner);
			} else {
				this.positiveLayout.setBackgroundResource(R.drawable.btn_dlg_error_right);
			}
		}

	}

	public ModifyDevPwdDialog setPositiveButton(String text, View.OnClickListener listener) {
		this.positiveLayout.setVisibility(View.VISIBLE);
		if(this.positiveLayout.getVisibility() == View.VISIBLE && this.negativeLayout.getVisibility() == View.VISIBLE) {
			this.divider.setVisibility(View.VISIBLE);
		}

		this.positiveText.setText(text);
		this.positiveLayout.setOnClickListener(listener);
		return this;
	}

	public ModifyDevPwdDialog setTitle(String title) {
		// A null or empty title leaves the title view as the layout has it.
		if(!TextUtils.isEmpty(title)) {
			this.titleText.setVisibility(View.VISIBLE);
			this.titleText.setText(title);
		}

		return this;
	}

	public void show() {
		// The constructor already shows the dialog, so this only reshows it after a dismiss, and
		// never shows it twice.
		if(!this.dialog.isShowing()) {
			this.dialog.show();
		}
	}

	public void onClick(View view) {

	}

	@Override
	public int OnFunSDKResult(Message message, MsgContent content) {
		// No SDK requests are made here, so every result is ignored with 0.
		return 0;
	}
}
