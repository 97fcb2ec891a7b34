/*
 * Lists the alarm voice tips passed in by the caller, marks the selected one and returns the
 * user's choice as the "voiceType" extra. An ordinary tip closes the screen at once. Tips -2 and
 * 550 open BellCustomizeActivity with request code 1 instead, and its RESULT_OK makes this screen
 * return 550. VoiceTipAdapter reads the tips from voiceTipGroup each time it binds and updates
 * selectedVoiceType on each click.
 */
package com.sydevia.devset.alarmbell.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.lib.sdk.bean.VoiceTipBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import ui.view.TipListener;
import voice.VoiceTipGroup;

import java.util.List;

/**
 * 声音定制设置的界面
 */
public class DeviceAlarmBellActivity extends BaseActivity implements TipListener {

    public RecyclerView recyclerView;
    public VoiceTipAdapter adapter;
    public VoiceTipGroup voiceTipGroup;
    /**
     * The voice enum shown with the check mark, from the "selected" extra (default 0). Clicking a
     * row updates it.
     */
    public int selectedVoiceType;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_bell_select);
        initViews();
        initData();
    }

    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return; //数据无效
        }
        adapter = new VoiceTipAdapter();
        recyclerView.setAdapter(adapter);

        String devId = intent.getStringExtra("devId");
        // Both a missing intent and missing tips close the screen.
        List<VoiceTipBean> voiceTips = (List<VoiceTipBean>) intent.getSerializableExtra("voiceTips");
        selectedVoiceType = intent.getIntExtra("selected", 0);

        if (voiceTips == null) {
            finish();
            return; //数据无效
        }
        voiceTipGroup = new VoiceTipGroup(this, devId);
        voiceTipGroup.setTips(voiceTips);
    }

    public final void initViews() {
        recyclerView = findViewById(R.id.device_alarm_bell_list);
        ((XTitleBar) findViewById(R.id.device_alarm_bell_title))
                .setLeftClick(new XTitleBar.OnLeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        finish();
                    }
                });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful customization always reports 550, even if -2 was the tip chosen. For
        // example, choosing -2 and uploading a sound returns voiceType 550.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("voiceType", 550);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onChannelChanged(int viewId) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Binds one ListSelectItem row per tip in voiceTipGroup.
     */
    public class VoiceTipAdapter extends RecyclerView.Adapter<VoiceTipAdapter.VoiceTipViewHolder> {

        @Override
        public void onBindViewHolder(VoiceTipViewHolder holder, int position) {
            if (voiceTipGroup.getTips() != null
                    && position < voiceTipGroup.getTips().size()) {
                VoiceTipBean voiceTipBean = (VoiceTipBean) voiceTipGroup.getTips().get(position);
                if (voiceTipBean != null) {
                    holder.item.setTitle(voiceTipBean.getVoiceText());
                    // The check mark goes only on the tip whose enum equals selectedVoiceType.
                    if (voiceTipBean.getVoiceEnum() == selectedVoiceType) {
                        holder.item.setRightImage(1);
                    } else {
                        holder.item.setRightImage(0);
                    }
                    holder.item.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                        @Override
                        public void onRightClick(ListSelectItem item, View v) {
                            // Tapping the right-side image acts like tapping the row.
                            holder.item.performClick();
                        }
                    });
                    holder.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            selectedVoiceType = voiceTipBean.getVoiceEnum();
                            notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.putExtra("voiceType", voiceTipBean.getVoiceEnum());
                            // The result is set before the branch. So if the user leaves
                            // BellCustomizeActivity without success and then backs out here, the
                            // caller still gets RESULT_OK with -2 or 550.
                            setResult(RESULT_OK, intent);

                            if (voiceTipBean.getVoiceEnum() == -2
                                    || voiceTipBean.getVoiceEnum() == 550) {
                                intent = new Intent(
                                        DeviceAlarmBellActivity.this,
                                        BellCustomizeActivity.class
                                );
                                // Only devId is passed, so BellCustomizeActivity falls back to its
                                // defaults: chnId -1, fileNumber 0 and the direct device upload
                                // path.
                                intent.putExtra("devId", voiceTipGroup.getName());
                                startActivityForResult(intent, 1);
                                overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
                            } else {
                                finish();
                            }
                        }
                    });
                }
                // Divider lines are hidden at the ends. With 3 rows, row 0 shows only a bottom
                // line, row 1 shows both, and row 2 shows only a top line.
                holder.item.setShowTopLine(position != 0);
                holder.item.setShowBottomLine(position != getItemCount() - 1);
            }
        }

        @Override
        public VoiceTipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_device_alarm_bell, parent, false);
            return new VoiceTipViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Returns zero rows while voiceTipGroup has no tip list.
            return voiceTipGroup.getTips() != null ? voiceTipGroup.getTips().size() : 0;
        }

        public class VoiceTipViewHolder extends RecyclerView.ViewHolder {
            public ListSelectItem item;
            public VoiceTipViewHolder(View view) {
                super(view);
                item = view.findViewById(R.id.item);
            }
        }
    }
}
