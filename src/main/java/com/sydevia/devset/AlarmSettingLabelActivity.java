/*
 * Collects a text label from the user and returns it to the calling activity. Pressing the confirm
 * view reads the input. An empty value shows a translated tip and keeps the screen open. Any other
 * value is put in the result Intent under the "Label" extra with RESULT_OK, and the activity
 * finishes.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;

import base.BaseActivity;

public class AlarmSettingLabelActivity extends BaseActivity {
    public EditText labelInput;
    public TextView confirmButton;
    public String label;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_label);
        AnimationUtils.loadAnimation(this,R.anim.popshow_anim);


        confirmButton = findViewById(R.id.tv_sure);
        labelInput = findViewById(R.id.set_label);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                label = labelInput.getText().toString();
                // An empty entry stops here, so the caller never gets RESULT_OK with a blank
                // label.
                if(label == null || label.isEmpty())
                {
                    Toast.makeText(getApplication(), FunSDK.TS("label_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("Label", label);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean isImmersive(boolean get) {
        // Ignores its argument and answers false on every call.
        return false;
    }
}
