package qrcode;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import wifi.WifiConfigCallback;

/**
 * Wi-Fi config by QR code: the code shown to the device carries this helper's random id; once
 * the device has had time to read it, the page is told to search for the device again.
 */
public class QrCodeHelper {
    public WifiConfigCallback callback;
    public String randomUuid = UUID.randomUUID().toString().replace("-", "");
    public Handler handler = new Handler(Looper.getMainLooper());

    public QrCodeHelper(WifiConfigCallback callback) {
        this.callback = callback;
    }

    public String getRandomUuid() {
        return randomUuid;
    }

    public void queryConfigResult(String uuid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && randomUuid.equals(uuid)) {
                    callback.onRestartConfig();
                }
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
