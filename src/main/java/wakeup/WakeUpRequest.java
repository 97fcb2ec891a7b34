package wakeup;

import android.content.Context;

/**
 * A page's request to let its woken device sleep once the delay (ms) has passed without a newer
 * request.
 */
public class WakeUpRequest {
    public Context context;
    public int delay;

    public WakeUpRequest(Context context, int delay) {
        this.context = context;
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }
}
