/*
 * Makes a new engine for each read and, once the engine reports its start-up status, sets the
 * pitch, a progress listener and synthesis of the text into a randomly named WAV file in the app's
 * cache. Every outcome passes through finish, which shuts that engine down, reads the file's bytes
 * only on success, deletes the file and calls the listener.
 */
package speech;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.mobile.main.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Turns a text into spoken audio (the phone's text to speech, in a male or a female voice) and
 * gives the listener the audio's bytes, or a negative code when it could not be made.
 */
public class VoiceFileReader {

    public enum ReadCallback {
        Male,
        Female
    }

    public interface ReadListener {
        /**
         * code is 0 with the audio bytes, or -1 with an empty array; readLength always equals
         * data.length.
         */
        void onRead(int code, byte[] data, int readLength);
    }

    private final ReadListener listener;
    private TextToSpeech tts;

    public VoiceFileReader(ReadListener listener) {
        this.listener = listener;
    }

    public void read(final String text, final ReadCallback voice) {
        final File out = new File(MyApplication.getInstance().getCacheDir(), UUID.randomUUID() + ".wav");
        // The one-element array lets the start-up lambda reach the engine it is passed to, which a
        // plain local variable could not.
        final TextToSpeech[] engine = new TextToSpeech[1];
        tts = engine[0] = new TextToSpeech(MyApplication.getInstance(), status -> {
            if (status != TextToSpeech.SUCCESS) {
                finish(-1, out, engine[0]);
                return;
            }
            // A lower pitch for the male voice, a higher one for the female voice.
            engine[0].setPitch(voice == ReadCallback.Male ? 0.7f : 1.3f);
            engine[0].setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    finish(0, out, engine[0]);
                }

                @Override
                public void onError(String utteranceId) {
                    finish(-1, out, engine[0]);
                }
            });
            // The file name doubles as the utterance id; if queueing the synthesis fails, the read
            // ends at once with -1.
            if (engine[0].synthesizeToFile(text, new Bundle(), out, out.getName()) != TextToSpeech.SUCCESS) {
                finish(-1, out, engine[0]);
            }
        });
    }

    private void finish(int code, File file, TextToSpeech engine) {
        if (engine != null) {
            engine.shutdown();
        }
        finish(code, file);
    }

    private void finish(int code, File file) {
        byte[] data = new byte[0];
        if (code == 0) {
            try (InputStream in = new FileInputStream(file)) {
                data = new byte[(int) file.length()];
                int n = 0;
                // read may return fewer bytes than asked, so it loops until the buffer is full or
                // the stream ends.
                while (n < data.length) {
                    int r = in.read(data, n, data.length - n);
                    if (r < 0) break;
                    n += r;
                }
            } catch (IOException e) {
                code = -1;
            }
        }
        file.delete();
        listener.onRead(code, data, data.length);
    }
}
