/*
 * Plays a short spoken alert from a background thread and keeps the playback objects so the
 * fragment lifecycle can silence and release them. playAlert picks the output from the default
 * locale: either a bundled raw clip played as a Ringtone, or a TextToSpeech engine built by
 * speak2. The ringtone and tts fields are shared between that background work and the main-thread
 * lifecycle callbacks: onPause stops whatever is playing and onDestroy shuts down the engine.
 * Speech only starts once the new engine's asynchronous initialization reports back.
 */
package com.mobile.base;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.util.Locale;

import executor.BackgroundExecutor;
import permission.PermissionHelper;

public abstract class BasePermissionDialogFragment extends BaseDialogFragment {
    public PermissionHelper permissionHelper;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so the helper already exists while the superclass's
        // onCreate runs.
        permissionHelper = new PermissionHelper(this);

        super.onCreate(savedInstanceState);
    }

    /**
     * Holds the most recent engine only; each speak2 call shuts down the previous one before
     * replacing it, so onDestroy shuts down just the last.
     */
    public TextToSpeech tts;
    /**
     * Volatile because playAlert assigns it on the executor thread while onPause reads it on the
     * main thread.
     */
    public volatile Ringtone ringtone;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.shutdown();
        }

        // The ringtone is only dropped here, not stopped; onPause runs before onDestroy and has
        // already stopped it if it was playing.
        ringtone = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tts != null) {
            tts.stop();
        }
        // 停止语音播报或者铃声播放
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    /**
     * Ringtone.setAudioAttributes exists only from API 21, which is what this lint suppression
     * covers.
     */
    @SuppressLint("NewApi")
    public void playAlert(int rawResourceId, String textToSpeak, String textToSpeak2) {
        // 部分语言播放内置音频资源，其余语言使用 TTS 朗读
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // Only the language code is compared, ignoring case; for example fr_CA speaks
                    // in Locale.FRENCH, and a language not listed here produces no sound at all.
                    String language1 = Locale.getDefault().getLanguage();
                    if (language1.compareToIgnoreCase("zh") == 0) {
                        // zh_CN plays the bundled clip, while any other Chinese region such as
                        // zh_HK is spoken by TTS in Locale.TAIWAN.
                        if (Locale.getDefault().getCountry().compareToIgnoreCase("CN") == 0) {
                            // The URI addresses the resource by numeric id inside this app's
                            // package, so rawResourceId must be one of this app's raw resources.
                            Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + rawResourceId);
                            ringtone = RingtoneManager.getRingtone(getActivity(), uri);
                            AudioAttributes.Builder builder = new AudioAttributes.Builder();
                            builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                            AudioAttributes audioAttributes = builder.build();
                            ringtone.setAudioAttributes(audioAttributes);
                            ringtone.play();
                        } else {
                            speakInLocale(BasePermissionDialogFragment.this, textToSpeak, Locale.TAIWAN, textToSpeak2);
                        }

                    } else if (language1.compareToIgnoreCase("vi") == 0) {
                        // Vietnamese and Japanese take the same bundled-clip path as zh_CN and
                        // ignore both text arguments.
                        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + rawResourceId);
                        ringtone = RingtoneManager.getRingtone(getActivity(), uri);
                        AudioAttributes.Builder builder = new AudioAttributes.Builder();
                        builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                        AudioAttributes audioAttributes = builder.build();
                        ringtone.setAudioAttributes(audioAttributes);
                        ringtone.play();
                    } else if (language1.compareToIgnoreCase("ko") == 0) {
                        speakInLocale(BasePermissionDialogFragment.this, textToSpeak, Locale.KOREA, textToSpeak2);
                    } else if (language1.compareToIgnoreCase("ja") == 0) {
                        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + rawResourceId);
                        ringtone = RingtoneManager.getRingtone(getActivity(), uri);
                        AudioAttributes.Builder builder = new AudioAttributes.Builder();
                        builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                        AudioAttributes audioAttributes = builder.build();
                        ringtone.setAudioAttributes(audioAttributes);
                        ringtone.play();
                    } else if (language1.compareToIgnoreCase("de") == 0) {
                        speakInLocale(BasePermissionDialogFragment.this, textToSpeak, Locale.GERMAN, textToSpeak2);
                    } else if (language1.compareToIgnoreCase("fr") == 0) {
                        speakInLocale(BasePermissionDialogFragment.this, textToSpeak, Locale.FRENCH, textToSpeak2);
                    } else if (language1.compareToIgnoreCase("it") == 0) {
                        speakInLocale(BasePermissionDialogFragment.this, textToSpeak, Locale.ITALIAN, textToSpeak2);
                    } else if (language1.compareToIgnoreCase("en") == 0) {
                        speakInLocale(BasePermissionDialogFragment.this, textToSpeak, Locale.US, textToSpeak2);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards to the given fragment's speak2 with the chosen locale and the English fallback text
     * unchanged.
     */
    public static void speakInLocale(BasePermissionDialogFragment fragment, String textToSpeak, Locale locale, String englishTextToSpeak) {
        fragment.speak2(textToSpeak, locale, englishTextToSpeak);
    }

    private void speak2(String textToSpeak, Locale locale, String englishTextToSpeak) {
        // Shutting the previous engine down first also cuts off anything it was still saying.
        if (tts != null) {
            tts.shutdown();
        }
        // One-element holder that lets the listener reach the engine being constructed; using it
        // rather than the tts field keeps this callback bound to its own engine even after a later
        // speak2 replaces the field.
        final TextToSpeech[] engine = new TextToSpeech[1];
        tts = engine[0] = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                // The fragment may have lost its activity by the time initialization completes;
                // then nothing is spoken or shown.
                if (getActivity() == null || getActivity().isFinishing()) return;
                //check for successful instantiation
                if (status == TextToSpeech.SUCCESS) {
                    int ttsLang = engine[0].setLanguage(locale);

                    // If the requested locale lacks voice data or is unsupported, the engine
                    // switches to US English and reads englishTextToSpeak instead, e.g. an
                    // unavailable Locale.KOREA voice reads the English text.
                    if (ttsLang == TextToSpeech.LANG_MISSING_DATA || ttsLang == TextToSpeech.LANG_NOT_SUPPORTED) {
                        // 语言不可用时改用英文朗读
                        engine[0].setLanguage(Locale.US);
                        engine[0].setPitch(0.8f); // 语调，1正常，小于1更低沉，大于1更尖锐
                        engine[0].setSpeechRate(1); // 设置语速，1正常，小于1更慢，大于1更快
                        // QUEUE_FLUSH drops anything queued on this engine; the empty string is
                        // the utterance id.
                        engine[0].speak(englishTextToSpeak, TextToSpeech.QUEUE_FLUSH, null, "");
                    } else {
                        engine[0].setPitch(0.8f); // 语调，1正常，小于1更低沉，大于1更尖锐
                        engine[0].setSpeechRate(1); // 设置语速，1正常，小于1更慢，大于1更快
                        engine[0].speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, null, "");
                    }
                } else {
                    // On failed initialization the text is shown briefly as a toast instead.
                    Toast.makeText(getActivity(), textToSpeak, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Reads the field at call time, so it returns whichever engine was assigned last.
     */
    public static TextToSpeech getTts(BasePermissionDialogFragment fragment) {
        return fragment.tts;
    }
}
