package app.brivezo;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

/**
 * 音频播放器。
 */
public class AudioPlayer {
    private int sampleRate = 8000;// 采样率
    private int frameSize = 320; // buffer缓冲区大小
    private PlayThread thread;
    private boolean playing;
    private ByteBuffer buffer;
    private int length;
    private ProgressListener listener;

    /**
     * 构造函数。
     *
     * @param buffer   音频数据。
     * @param length   音频数据长度。
     * @param listener 回调。
     */
    public AudioPlayer(@NonNull ByteBuffer buffer, int length, ProgressListener listener) {
        // Copies the caller's bytes so later writes to the source buffer do not affect playback;
        // flip leaves position 0 and limit at the capacity.
        this.buffer = ByteBuffer.allocate(buffer.capacity());
        this.buffer.put(buffer.array());
        this.buffer.flip();
        this.length = length;
        this.listener = listener;
    }

    /**
     * 是否正在播放。
     *
     * @return 状态。
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * 开始播放。
     *
     * @return 是否成功启动播放。
     */
    public boolean play() {
        if (playing) {
            return false;
        }
        if (null == thread) {
            thread = new PlayThread();
            // A player runs at most one thread; a second call while a thread exists returns false
            // until stop or the end of playback clears it.
            if (thread.startPlayback()) {
                return true;
            }
            thread = null;
        }
        return false;
    }

    /**
     * 停止播放。
     */
    public void stop() {
        if (null != thread) {
            // Sets the stop flag and stops the track; the loop in run then exits after its current
            // frame and releases the track.
            thread.stopPlayback();
            thread = null;
        }
    }

    /**
     * 进度监听。
     */
    public interface ProgressListener {
        /**
         * 播放进度。
         *
         * @param second 持续时间。
         */
        void onProgress(int second);

        /**
         * 播放完成。
         */
        void onFinished();
    }

    /**
     * Each instance is started once by startPlayback; a Thread cannot be restarted, so play
     * always builds a fresh one.
     */
    private class PlayThread extends Thread {
        // Each thread keeps its own track and stop flag, so a finishing thread never touches a newer one.
        private AudioTrack track;
        private volatile boolean stopped;

        public synchronized boolean startPlayback() {
            if (null == buffer || length <= 0) {
                return false;
            }
            try {
                stopped = false;
                // 创建AudioTrack
                int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
                track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                if (track == null || track.getState() == AudioTrack.STATE_UNINITIALIZED) {
                    if (track != null) {
                        track.release();
                        track = null;
                    }
                    return false;
                }
                // frameSize starts at 320 bytes, which is 160 16-bit mono samples, or 20 ms at
                // 8000 Hz; the minimum buffer size is used only when frameSize is 0.
                if (frameSize == 0) {
                    frameSize = bufferSize;
                }
                // 设置正常音量
                float maxVolume = AudioTrack.getMaxVolume();
                track.setStereoVolume(maxVolume, maxVolume);
                // 开始播放
                track.play();
                // playing is set before the thread starts so isPlaying is already true when this
                // method returns.
                playing = true;
                super.start();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                if (track != null) {
                    track.release();
                    track = null;
                }
                return false;
            }
        }

        public synchronized void stopPlayback() {
            stopped = true;
            playing = false;
            if (track != null) {
                track.stop();
            }
        }

        @Override
        public void run() {
            if (null == track) {
                playing = false;
                return;
            }
            try {
                int buffIndex = 0;
                byte[] buff = new byte[frameSize];
                long startTime = System.currentTimeMillis();
                // Stops when asked, after length bytes, or when one more full frame would not fit
                // in the buffer, so a trailing partial frame is never played.
                while (!stopped && buffIndex < length && buffIndex + frameSize <= buffer.capacity()) {
                    buffer.get(buff, 0, frameSize);
                    track.write(buff, 0, frameSize);
                    buffIndex += frameSize;
                    if (null != listener) {
                        // Reports wall-clock seconds since the loop began, not the position in the
                        // audio.
                        listener.onProgress((int) ((System.currentTimeMillis() - startTime) / 1000L));
                    }
                }
                synchronized (this) {
                    if (track != null) {
                        if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                            track.stop();
                        }
                        track.release();
                        track = null;
                    }
                }
                buffer.clear();
                // Clearing the outer reference lets play start again after playback ends by
                // itself.
                if (thread == this) {
                    thread = null;
                }
                if (null != listener) {
                    listener.onFinished();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            playing = false;
        }
    }
}
