/*
 * Collects a feedback message, an optional contact link, an optional question type and a checkbox
 * flag, then hands them to FeedbackSender. The question types appear as a three-column grid of
 * toggle buttons, whose adapter shares the selectedQuestionType index with the activity.
 * sendFeedback checks the input and the network, builds the message text and asks for consent in a
 * dialog; confirming stops the ActivityHolder presenter and sends. FeedbackSender reports back
 * through onFeedbackSent, which releases the presenter, shows the outcome and closes the screen.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ItemSetLayout;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;

import app.activity2.ActivityHolder;
import app.util.NetworkUtils2;
import feedback.FeedbackSender;

/**
 * 建议反馈
 */
public class FeedbackActivity extends BaseActivity implements FeedbackSender.FeedbackCallback {

    public XTitleBar titleBar;
    public ItemSetLayout questionTypeLayout;
    public RecyclerView questionTypeList;
    /**
     * Index into both question type arrays, or -1 when nothing is selected; the adapter sets it
     * and the send listener reads it.
     */
    public int selectedQuestionType = -1;
    public ItemSetLayout informationLayout;
    public EditText informationEdit;
    public EditText linkEdit;
    public BtnColorBK sendButton;
    public CheckBox checkBox;
    public RelativeLayout checkBoxLayout;

    /**
     * Translated labels shown on the grid buttons; the chosen one is also appended to the message.
     * The order must match questionTypeList2 entry by entry, as both are read with one index.
     */
    public String[] questionTypeList1 = {
            FunSDK.TS("TR_Question_Type_Register"), FunSDK.TS("TR_Question_Type_Login_Account"),
            FunSDK.TS("TR_Question_Type_Config_Net"), FunSDK.TS("TR_Question_Type_Dev_Offline"),
            FunSDK.TS("TR_Question_Type_Alarm_Push"), FunSDK.TS("TR_Question_Type_Connect_Dev"),
            FunSDK.TS("TR_Question_Type_Preview"), FunSDK.TS("TR_Question_Type_Playback"),
            FunSDK.TS("TR_Question_Type_Cloud_Purchase")};

    /**
     * Untranslated category keys passed to FeedbackSender as the type, parallel to
     * questionTypeList1; both hold nine entries.
     */
    public String[] questionTypeList2 = {
            "register", "login account", "config_net",
            "offline", "alarm_push", "connect_dev",
            "preview", "playback", "cloud_purchase"};

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onChannelChanged(int id) {
        if (id == R.id.feedback_send_message) {
            sendFeedback();
        }
        // Tapping anywhere on the row toggles the checkbox, whose state goes to FeedbackSender as
        // a flag.
        if (id == R.id.feedback_Checkbox_rl) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.feedback_title);
        informationLayout = findViewById(R.id.isl_information);
        informationEdit = informationLayout.findViewById(R.id.feedback_information);
        linkEdit = findViewById(R.id.feedback_link_information);
        sendButton = findViewById(R.id.feedback_send_message);
        checkBox = findViewById(R.id.feedback_Checkbox);
        checkBoxLayout = findViewById(R.id.feedback_Checkbox_rl);
        sendButton.setOnClickListener(this);

        checkBoxLayout.setOnClickListener(this);
        titleBar.setLeftClick(this::closeActivity);

        questionTypeLayout = findViewById(R.id.isl_question_type);
        questionTypeList = questionTypeLayout.findViewById(R.id.rv_question_type);
        // Three columns over nine types give three rows.
        questionTypeList.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        questionTypeList.setAdapter(new FeedbackAdapter());
    }
    private void closeActivity() {
        finish();
    }

    public final void sendFeedback() {
        // Empty content stops with a toast before the network is checked; the link field may stay
        // empty.
        if (TextUtils.isEmpty(informationEdit.getText().toString())) {
            Toast.makeText(getApplication(), FunSDK.TS("content_is_null"), Toast.LENGTH_SHORT).show();
            return;
        }
        // A network type of 0 is treated as not connected.
        if (NetworkUtils2.getNetworkType(this) == 0) {
            Toast.makeText(getApplication(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Layout: the content; then, if a link was typed, a newline, the translated link label and
        // the link; then a newline, UserName: with the push registration id, and a closing
        // newline.
        StringBuilder message = new StringBuilder();
        message.append(informationEdit.getText().toString());
        if (!StringUtils.isStringNULL(linkEdit.getText().toString())) {
            message.append("\n" + FunSDK.TS("Link_Information"));
            message.append(linkEdit.getText().toString());
        }
        message.append("\nUserName:" + DataCenter.getInstance().getPushRegId() + "\n");

        // Nothing is sent until the listener passed last runs; the button given null sends
        // nothing.
        CommonDialogs.showCustomButtonsDialog(this,
                FunSDK.TS("Send_LOG_Msg_To_XM_Email_Tips"),
                FunSDK.TS("Disagree"),
                FunSDK.TS("Agree"),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Paired with releasePresenter in onFeedbackSent.
                        ActivityHolder.stopPresenter();
                        // The bounds check also covers -1; without a valid selection the message
                        // goes out with an empty type and no type label.
                        if (selectedQuestionType >= 0 && selectedQuestionType < questionTypeList2.length) {
                            message.append(questionTypeList1[selectedQuestionType]);
                            if (questionTypeList2[selectedQuestionType] == "alarm_push") {
                                message.append(" 推送类型:" + DataCenter.getInstance().getPushType());
                            }
                            FeedbackSender.send(FeedbackActivity.this, message.toString(), questionTypeList2[selectedQuestionType], checkBox.isChecked(), FeedbackActivity.this);
                        } else {
                            FeedbackSender.send(FeedbackActivity.this, message.toString(), "", checkBox.isChecked(), FeedbackActivity.this);
                        }
                    }
                });
    }

    /**
     * Selection state lives in selectedQuestionType rather than in the views, so every rebind
     * redraws it from that index.
     */
    public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.QuestionViewHolder> {
        @Override
        public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
            // Set button text based on position
            holder.btn.setText(questionTypeList1[position]);

            // Check if current position is the selected one
            if (selectedQuestionType == position) {
                holder.btn.setSelected(true);

            } else {
                holder.btn.setSelected(false);
            }
        }

        @NonNull
        @Override
        public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feedback_question_type, null, false);
            return new QuestionViewHolder(viewHolder);
        }

        @Override
        public int getItemCount() {
            return questionTypeList1.length;
        }

        public class QuestionViewHolder extends RecyclerView.ViewHolder {
            public BtnColorBK btn;

            public QuestionViewHolder(@NonNull View itemView) {
                super(itemView);
                btn = itemView.findViewById(R.id.btn_default_dev_name);
                // Tapping the selected button clears the choice, and only that button needs
                // deselecting because no other one is selected. Tapping another button stores its
                // position and rebinds every item, which deselects the old one; tapping type 2
                // after type 5 leaves only type 2 selected.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Check if current button is already selected
                        if (btn.isSelected()) {
                            btn.setSelected(false);
                            selectedQuestionType = -1; // No selection
                        } else {
                            // Update the selected question type
                            selectedQuestionType = getAdapterPosition();
                            // Notify the adapter to refresh UI for all items
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Releases the presenter stopped before sending, shows the result, then closes the screen on
     * success and failure alike.
     */
    @Override
    public void onFeedbackSent(boolean isSuccess) {
        ActivityHolder.releasePresenter();

        if (isSuccess) {
            Toast.makeText(this, FunSDK.TS("feedback_send_success"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, FunSDK.TS("feedback_send_failed"), Toast.LENGTH_SHORT).show();
        }
        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
