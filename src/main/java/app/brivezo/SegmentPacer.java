/*
 * Records 16-bit mono microphone sound at 8 kHz into one buffer sized for the requested number of
 * seconds, and hands the filled part to the listener. start() opens the AudioRecord on the calling
 * thread and returns at once, while a worker thread reads 1024-byte chunks. The worker reports
 * each whole second crossed and ends when the buffer is full, a read returns nothing, or stop()
 * clears the running flag. Both listener calls run on that worker thread.
 */
package app.brivezo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

/**
 * Records a voice from the microphone (8 kHz mono PCM) for at most the given number of seconds
 * and hands the recording to the listener.
 */
public class SegmentPacer {

    public interface PacerListener {
        void onBufferFilled(ByteBuffer buffer, int length);

        /** Whole seconds recorded so far, reported as each second fills. */
        void onStatusChanged(int seconds);
    }

    public static final int SAMPLE_RATE = 8000;

    public PacerListener listener;
    public int seconds;
    /**
     * Volatile, so a stop() from another thread is seen by the worker loop.
     */
    public volatile boolean running;
    public Thread thread;

    public SegmentPacer(PacerListener listener, int seconds) {
        this.listener = listener;
        this.seconds = seconds;
    }

    /** Starts recording; false when the microphone cannot be opened. */
    public boolean start() {
        // A second start while recording opens no other recorder or thread.
        if (running) {
            return true;
        }
        // getMinBufferSize can return a negative error value; the Math.max below keeps the size at
        // least 1024 bytes.
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 1024));
        } catch (RuntimeException e) {
            return false;
        }
        // A recorder that did not initialize is released here, so start leaves nothing open when
        // it returns false.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return false;
        }
        // Set before the thread starts, so isRunning() is already true when start returns.
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Two bytes per sample: 10 seconds gives 8000 * 2 * 10 = 160000 bytes, while 0
                // seconds gives an empty buffer and skips the loop.
                ByteBuffer buffer = ByteBuffer.allocate(SAMPLE_RATE * 2 * seconds);
                byte[] chunk = new byte[1024];
                record.startRecording();
                while (running && buffer.remaining() > 0) {
                    // Reads no more than the room left, so the put below never overflows.
                    int read = record.read(chunk, 0, Math.min(chunk.length, buffer.remaining()));
                    if (read <= 0) {
                        break;
                    }
                    // Seconds filled before and after the put, at 16000 bytes each: a position
                    // moving from 15360 to 16384 turns 0 into 1 and reports 1.
                    int before = buffer.position() / (SAMPLE_RATE * 2);
                    buffer.put(chunk, 0, read);
                    int after = buffer.position() / (SAMPLE_RATE * 2);
                    if (after != before && listener != null) {
                        listener.onStatusChanged(after);
                    }
                }
                record.stop();
                record.release();
                running = false;
                int length = buffer.position();
                // Flip sets the limit to length and the position to 0, so the receiver reads from
                // the start.
                buffer.flip();
                if (listener != null) {
                    listener.onBufferFilled(buffer, length);
                }
            }
        });
        thread.start();
        return true;
    }

    /**
     * Only asks the worker to stop; the sound so far is delivered after the current read returns.
     */
    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
