package dialog;

import android.os.CountDownTimer;

/**
 * A countdown shown while the camera's alarm runs: running until it ends or is cancelled.
 */
public class DialogHelper {

    private CountDownTimer timer;
    private boolean running;

    /** Counts down millis, then runs onFinish (may be null). */
    public void start(long millis, Runnable onFinish) {
        cancel();
        running = true;
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                running = false;
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        }.start();
    }

    public boolean isRunning() {
        return running;
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
    }
}
