/*
 * Lets the user make a custom alarm sound for a device and send it on. The sound is made by
 * text-to-speech (only in some locales) or by press-to-record, and a WAV file can also be picked.
 * onSetup runs initViews, initListeners and then initIntentData, which builds the
 * AlarmVoiceUploader and the pager pages. Clicks are dispatched by view id in onChannelChanged,
 * and the uploader reports back through the DevicePageView callbacks. The sound goes either
 * straight to the device, or to the web in three steps that share the eventId, alarmName and
 * fileName fields. Each page's Integer tag (0 text, 1 record) picks which uploader buffer is
 * auditioned or sent.
 */
package com.sydevia.devset.alarmbell.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.PermissionUtils;
import com.jftech.jficsee.R;
import com.lib.AP.AudioProcess;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.ui.controls.XMEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.IndicatorView;

import app.base.PermissionActivity;
import app.util.FileUtils2;
import app.util.NameValidator;
import app.video.storage.FileStorage;
import audio.upload.AudioFileManager;
import speech.VoiceFileReader;
import events.EventCenter;
import common.AppUtils;
import common.DateFormatUtils;
import permission.PermissionResult;
import state.ToggleState;
import ui.view.DevicePageView;
import voice.AlarmVoiceUploader;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 声音定制的界面
 */
public class BellCustomizeActivity extends PermissionActivity implements DevicePageView, AudioFileManager.AudioCallback {

    /**
     * Hidden together with the text-to-speech page when the locale does not support it.
     */
    public IndicatorView indicatorView;
    public ViewPager viewPager;
    public Button btnAudition;
    public Button btnUpload;

    public XMEditText etContent;
    public ButtonCheck btnMale;
    public ButtonCheck btnFemale;
    public Button btnTransformation;
    public RippleButton btnAudioRecord;
    public AlarmVoiceUploader voiceUploader;
    public VoicePagerAdapter pagerAdapter;
    /**
     * Taken from the "isPostToWeb" extra. When true, Upload runs the three-step web flow;
     * otherwise it transfers the sound to the device.
     */
    public boolean isPostToWeb;
    /**
     * Created only when isPostToWeb is true, so it is null on the device path, which never calls
     * it.
     */
    public AudioFileManager audioFileManager;

    /**
     * eventId comes from the intent, alarmName from the name dialog and fileName from the step 1
     * reply. All three are sent in step 3 and returned to the caller.
     */
    public String eventId, alarmName, fileName;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bell_customize);

        // initViews must run first, because initIntentData and setupPages use indicatorView,
        // viewPager and the two buttons it finds.
        initViews();
        initListeners();
        initIntentData();
    }

    public final void initIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return; //数据无效
        }
        // Audition and Upload stay disabled until a page has a usable buffer, as reported by
        // showProgress, showLoading, updateStatus or onPageSelected.
        setButtonsEnabled(false);

        String devId = intent.getStringExtra("devId");
        // Defaults are chnId -1 and fileNumber 0 when the caller passes no extras, which
        // DeviceAlarmBellActivity does.
        int chnId = intent.getIntExtra("chnId", -1);
        int fileNumber = intent.getIntExtra("fileNumber", 0);
        isPostToWeb = intent.getBooleanExtra("isPostToWeb", false);
        if (isPostToWeb) {
            eventId = intent.getStringExtra("eventId");
            // eventId is required only on the web path. Without it the screen closes before
            // voiceUploader is created, so onDestroy null-checks it.
            if (StringUtils.isStringNULL(eventId)) {
                finish();
                return; //数据无效
            }
            audioFileManager = new AudioFileManager(this, this);
        }

        voiceUploader = new AlarmVoiceUploader(devId, chnId, this);
        voiceUploader.setFileNumber(fileNumber);

        //麦克风权限
        checkPermissionsSimple(
                FunSDK.TS("No_Permission_RECORD_AUDIO"),
                Manifest.permission.RECORD_AUDIO
        );
        // Text-to-speech is kept only for Chinese outside TW and HK. For example zh_CN keeps both
        // pages, while zh_TW or en_US hide the indicator and leave only the record page.
        boolean isSupportTextToAudio = true;
        String language = Locale.getDefault().getLanguage();
        String country  = Locale.getDefault().getCountry();
        if ("zh".equalsIgnoreCase(language)) {
            if ("TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country)) {
                indicatorView.setVisibility(View.GONE);
                isSupportTextToAudio = false;
            }
        } else {
            indicatorView.setVisibility(View.GONE);
            isSupportTextToAudio = false;
        }
        setupPages(isSupportTextToAudio);
    }

    public final void initListeners() {
        btnAudition.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
    }

    public final void initViews() {
        indicatorView = (IndicatorView) findViewById(R.id.indicator_view);
        viewPager = (ViewPager) findViewById(R.id.bell_customize_view_pager);

        btnAudition = (Button) findViewById(R.id.btn_audition);
        btnUpload = (Button) findViewById(R.id.btn_upload);

        ((XTitleBar) findViewById(R.id.bell_customize_title))
                .setLeftClick(this::closeActivity);
        ((XTitleBar) findViewById(R.id.bell_customize_title))
                .setRightTvClick(this::openAudioPicker);
    }

    /**
     * Bound to the title bar's left button.
     */
    private void closeActivity() {
        finish();
    }

    /**
     * Bound to the title bar's right text. It opens a picker for audio/x-wav content, and request
     * code 100 is matched in onActivityResult.
     */
    private void openAudioPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/x-wav");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "audio/x-wav");
        }
        startActivityForResult(intent, 100);
    }

    @Override
    public void onChannelChanged(int viewId) {
        // Audition plays the buffer of the visible page, chosen by the page's tag rather than its
        // position.
        if (viewId == R.id.btn_audition) {
            View view = pagerAdapter.getView(viewPager.getCurrentItem());
            if (view != null) {
                voiceUploader.startSending((Integer) view.getTag());
            }
        } else if (viewId == R.id.btn_upload) {
            // On the web path the user first names the sound (at most 32 characters), and
            // saveCustomAlarm runs with that name.
            if (isPostToWeb) {
                CommonDialogs.showEditTextDialogDefault(
                        this,
                        FunSDK.TS("input_name"),
                        FunSDK.TS("Name_Length_Limit"),
                        "",
                        32,
                        this::saveCustomAlarm
                );
            } else {
                CommonDialogs.showConfirmDismissDialog(
                        BellCustomizeActivity.this,
                        FunSDK.TS("Upload_Audio_To_Device_Tip"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The progress dialog stays up during the transfer, until a
                                // callback that calls getHelper().dismiss() runs.
                                getHelper().show();
                                View view = pagerAdapter.getView(viewPager.getCurrentItem());
                                if (view != null) {
                                    voiceUploader.startFileTransfer((Integer) view.getTag());
                                }
                            }
                        },
                        null
                );
            }
        } else if (viewId == R.id.btn_transformation) {
            // Converts the typed text to speech. Empty input only shows a toast and starts
            // nothing.
            String textName = NameValidator.getText(etContent.getEditText());
            if (StringUtils.isStringNULL(textName)) {
                Toast.makeText(this, FunSDK.TS("TR_Please_Enter_Alarm_Tips"), Toast.LENGTH_LONG).show();
            } else {
                getHelper().show();
                // A btnMale value of 1 picks the male voice; any other value picks the female one.
                if (btnMale.getBtnValue() == 1) {
                    voiceUploader.uploadFile(textName, VoiceFileReader.ReadCallback.Male);
                } else {
                    voiceUploader.uploadFile(textName, VoiceFileReader.ReadCallback.Female);
                }
            }
        }
    }

    /**
     * Starts the web upload from the visible page's buffer. It writes the buffer to a PCM file,
     * encodes it to MP3 and then asks for an upload slot (step 1). Any failure before step 1
     * starts hides the dialog and shows Upload_F.
     */
    private void saveCustomAlarm(String name) {
        // Rejects null, empty or whitespace-only names, so "  " fails because it trims to "".
        if (StringUtils.isStringNULL(name) || StringUtils.isStringNULL(name.trim())) {
            Toast.makeText(this, FunSDK.TS("Name_Length_Limit"), Toast.LENGTH_SHORT).show();
            return;
        }
        alarmName = name;
        getHelper().show();

        View view = pagerAdapter.getView(viewPager.getCurrentItem());
        if (view != null) {
            ByteBuffer byteBuffer = voiceUploader.getBuffer((Integer) view.getTag());

            // Copies the bytes from the buffer's start up to its limit into a plain array for
            // writing; rewound, as an earlier save has read it to its limit.
            byteBuffer.rewind();
            // The array is sized to the bytes between position and limit, and after the rewind
            // that is the whole filled part.
            byte[] buffer = new byte[byteBuffer.remaining()];
            byteBuffer.get(buffer, 0, buffer.length);

            // Fixed file names mean each save overwrites the last one. Both files are deleted once
            // step 3 succeeds.
            String pcmPath = FileStorage.getInstance(this).getLogPath() + "customAlarmVoice.pcm";
            String mp3Path = FileStorage.getInstance(this).getLogPath() + "customAlarmVoice.mp3";
            // 保存文件
            if (FileUtils2.writeFile(pcmPath, buffer)) {
                // 转MP3
                AudioProcess.PCMEncoder2MP3(pcmPath, mp3Path,
                        8000,
                        1,
                        16
                );
                // The MP3 file's existence is the only check that encoding worked.
                if (new File(mp3Path).exists()) {
                    //上传音频
                    audioFileManager.addAudioStep1("customAlarmVoice.mp3");
                    // Returns with the dialog still showing, because onAudioResult carries the
                    // flow on and dismisses it.
                    return;
                }
            }
        }
        getHelper().dismiss();
        Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a fixed list of pre-inflated pages. If text-to-speech is off, the record page (tag 1)
     * sits at position 0, which is why the code everywhere reads tags, not positions.
     */
    public final void setupPages(boolean isSupportTextToAudio) {
        List<View> pages = new ArrayList<>();
        //"文字转声音 录音提示"样式
        if (isSupportTextToAudio) {
            // 0号元素为文字转语音布局
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.layout_bell_customize_text_to_audio, viewPager, false);
            view.setTag(0);
            etContent = (XMEditText) view.findViewById(R.id.et_input_content);
            btnMale = (ButtonCheck) view.findViewById(R.id.btn_male_sel);
            btnFemale = (ButtonCheck) view.findViewById(R.id.btn_female_sel);
            btnTransformation = view.findViewById(R.id.btn_transformation);
            BaseActivity.translateViews((ViewGroup) view);
            pages.add(view);
            btnTransformation.setOnClickListener(this);
            // Male is the default voice.
            btnMale.setBtnValue(1);
            btnMale.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
                @Override
                public boolean onButtonClick(ButtonCheck v, boolean isChecked) {
                    btnMale.setBtnValue(0);
                    btnFemale.setBtnValue(0);
                    return true;
                }
            });
            btnFemale.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
                @Override
                public boolean onButtonClick(ButtonCheck v, boolean isChecked) {
                    btnMale.setBtnValue(0);
                    btnFemale.setBtnValue(0);
                    return true;
                }
            });
        }
        // 1号元素为录音提示布局
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_bell_customize_record, viewPager, false);
        view.setTag(1);
        btnAudioRecord = (RippleButton) view.findViewById(R.id.btn_audio_record);
        BaseActivity.translateViews((ViewGroup) view);
        pages.add(view);
        // Acts only on ACTION_DOWN, so one press toggles recording. It returns false so the event
        // still reaches the button's own handling.
        btnAudioRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                // If the microphone permission is missing, it stops the ripple and asks again,
                // because the permission request in initIntentData may have been denied.
                if (!PermissionUtils.isGranted("android.permission.RECORD_AUDIO")) {
                    btnAudioRecord.stopRipple();
                    checkPermissionsSimple(
                            FunSDK.TS("No_Permission_RECORD_AUDIO"),
                            new String[]{Manifest.permission.RECORD_AUDIO}
                    );
                } else {
                    // A transfer status of 1 is treated as recording in progress. getUploadState,
                    // the value shown as the duration elsewhere, must be at least 1 before a press
                    // pauses; otherwise only a toast shows. Any other status starts recording.
                    if (voiceUploader.getTransferStatus() == 1) {
                        if (voiceUploader.getUploadState() < 1) {
                            Toast.makeText(BellCustomizeActivity.this, FunSDK.TS("Recording_Times_Not_DURATION"), Toast.LENGTH_LONG).show();
                        } else {
                            voiceUploader.pause();
                        }
                    } else {
                         voiceUploader.start();
                    }
                }
                return false;
            }
        });
        // Initial label before anything is recorded.
        btnAudioRecord.setTabText(FunSDK.TS("TR_Press_To_Record"));
        // VoicePagerAdapter adds and removes these same view objects and never re-inflates them.
        pagerAdapter = new VoicePagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);

        indicatorView.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Stops playback of the page being scrolled, but only if that page has a buffer.
                View view = pagerAdapter.getView(position);
                if (view != null) {
                    int tag = (Integer) view.getTag();
                    if (voiceUploader.hasBuffer(tag)) {
                        voiceUploader.stopSending(tag);
                    }
                }
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Pauses a running recording on a page change. Audition and Upload are then
                // enabled only if the new page's buffer is sending-ready.
                if (voiceUploader.isRunning()) {
                    voiceUploader.pause();
                }
                View view = pagerAdapter.getView(position);
                if (view != null) {
                    int tag = (Integer) view.getTag();
                    setButtonsEnabled(voiceUploader.isSending(tag));
                }
            }
        });
        indicatorView.setupWithViewPager(viewPager);
    }

    public final void setButtonsEnabled(boolean enable) {
        btnAudition.setEnabled(enable);
        btnUpload.setEnabled(enable);
    }

    @Override
    public void showProgress(int progress){

        //在主线程更新界面
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (progress == 0){
                    btnAudioRecord.setTabText(DateFormatUtils.formatDuration(0) + "\n"+FunSDK.TS("TR_Press_To_End_Record"));
                    btnAudioRecord.startRipple();
                }
                if (progress == 2){
                    btnAudioRecord.stopRipple();
                    btnAudioRecord.setTabText(DateFormatUtils.formatDuration(voiceUploader.getUploadState())+"\n"+FunSDK.TS("TR_Press_To_Record"));
                    setButtonsEnabled(true);
                }else {
                    setButtonsEnabled(false);
                }
            }
        });
    }

    @Override
    public void onAudioResult(boolean success, String json, String msg, AudioFileManager.AudioAction action) {
        JSONObject jsonObject;
        String tempUploadUrl;
        View view;
        File file;
        switch (action) {
            case ADD_AUDIO_STEP_1:
                if (success) {
                    jsonObject = JSON.parseObject(json);
                    tempUploadUrl = jsonObject.getString("tempUploadUrl");
                    fileName = jsonObject.getString("fileName");
                    // Both tempUploadUrl and fileName must be present, and fileName is kept for
                    // step 3.
                    if (!StringUtils.isStringNULL(tempUploadUrl)
                        && !StringUtils.isStringNULL(fileName)) {

                        view = pagerAdapter.getView(viewPager.getCurrentItem());
                        if (view != null) {
                            String mp3Path = FileStorage.getInstance(this).getLogPath() + "customAlarmVoice.mp3";
                            file = new File(mp3Path);
                            if (file.exists()) {
                                //上传音频
                                audioFileManager.uploadAudio(tempUploadUrl, file);
                                // Leaves the dialog showing while the step 2 upload runs.
                                break;
                            }
                        }
                    }
                    getHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
                } else {
                    getHelper().dismiss();
                    if (StringUtils.isStringNULL(msg)) {
                        Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case ADD_AUDIO_STEP_2:
                if (success) {
                    //添加定制铃声
                    audioFileManager.addAudioStep3(
                            getDevId(),
                            eventId,
                            alarmName,
                            fileName
                    );
                } else {
                    getHelper().dismiss();
                    if (StringUtils.isStringNULL(msg)) {
                        Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case ADD_AUDIO_STEP_3:
                // Step 3 always hides the dialog. On success it removes the temporary files and
                // returns eventId, alarmName and fileName with RESULT_OK.
                getHelper().dismiss();
                if (success) {
                    FileUtils2.deleteFile(FileStorage.getInstance(this).getLogPath() + "customAlarmVoice.pcm");
                    FileUtils2.deleteFile(FileStorage.getInstance(this).getLogPath() + "customAlarmVoice.mp3");

                    Toast.makeText(this, FunSDK.TS("Upload_S"), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("eventId", eventId);
                    intent.putExtra("alarmName", alarmName);
                    intent.putExtra("fileName", fileName);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    if (StringUtils.isStringNULL(msg)) {
                        Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        btnAudioRecord.stopRipple();
        btnAudioRecord.setTabText(DateFormatUtils.formatDuration(voiceUploader.getUploadState())+"\n"+FunSDK.TS("TR_Press_To_Record"));
        setButtonsEnabled(true);
    }

    @Override
    public void updateStatus(boolean success, int errorCode) {
        getHelper().dismiss();
        if (errorCode == -2) {
            Toast.makeText(this, FunSDK.TS("TR_File_Size_Exceed_Max_Size"), Toast.LENGTH_LONG).show();
            setButtonsEnabled(false);
        } else if (errorCode < 0) {
            Toast.makeText(this, FunSDK.TS("TR_Invalid_File"), Toast.LENGTH_LONG).show();
            setButtonsEnabled(false);
        } else {
            setButtonsEnabled(true);
        }
    }

    @Override
    public void showMessage(int duration) {
        btnAudioRecord.setTabText(DateFormatUtils.formatDuration(duration) + "\n" + FunSDK.TS("TR_Press_To_End_Record"));
    }

    @Override
    public void setSwitchState(boolean state) {
        getHelper().dismiss();
        if (state) {
            Toast.makeText(this, FunSDK.TS("Upload_S"), Toast.LENGTH_SHORT).show();
            //更新开关状态信息
            EventCenter.getInstance().post(new ToggleState(voiceUploader.getFileNumber(), true));
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showErrorCode(int errorResId) {
        btnAudioRecord.setTabText( DateFormatUtils.formatDuration(errorResId));
    }

    /**
     * The permission callbacks do nothing. The record touch handler checks the permission again on
     * each press instead.
     */
    @Override
    public void onPermissionResult(boolean isAllGranted, PermissionResult result) {
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == RESULT_OK) {
            String path = AppUtils.getPathFromUri(BellCustomizeActivity.this, data.getData());
            voiceUploader.loadFile(path);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceUploader != null) {
            voiceUploader.release();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Pages over a fixed list of views. instantiateItem returns the view itself as the key, so
     * isViewFromObject can compare by identity.
     */
    public class VoicePagerAdapter extends PagerAdapter {

        public List<View> views;

        public View getView(int position) {
            // Returns null at or past the end of the list; callers check for this.
            if (views != null && position < views.size()) {
                return views.get(position);
            }
            return null;
        }

        public VoicePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            View view = getView(position);
            if (view == null) {
                return "";
            }
            switch ((Integer) view.getTag()) {
                case 1:
                    return FunSDK.TS("TR_Record_Prompt");
                case 0:
                    return FunSDK.TS("TR_Text_To_Voice");
                default:
                    return super.getPageTitle(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
