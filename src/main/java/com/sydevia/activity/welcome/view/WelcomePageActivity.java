package com.sydevia.activity.welcome.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.jftech.jficsee.R;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.account.LoginPageActivity;

import app.ad.SplashAdManager;
import app.ads.AdLoader;
import app.splash.AdCallback;

/**
 * 欢迎页面: the launcher. It shows the splash layout and asks SplashAdManager for the start-up ad;
 * once there is none, or it ended or counted down, it hands on to the next screen with the extras
 * it was started with (push url/type, desk shortcut device id).
 * It is not a BaseActivity: BaseActivity.onCreate sends an abnormal app back here, so this page
 * must not run that check itself.
 */
public class WelcomePageActivity extends AppCompatActivity implements AdCallback {
    public SplashAdManager splashAdManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_page);
        splashAdManager = new SplashAdManager(this);
        // Posted so the splash is drawn before the ad (or the next screen) replaces it.
        getWindow().getDecorView().post(() -> splashAdManager.loadAd(
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels));
    }

    @Override
    public void onDestroy() {
        splashAdManager.stop();
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /** An ad found is shown over the splash for its countdown; none goes on. */
    @Override
    public void onAdResult(boolean success, Bitmap bitmap, String path, String targetUrl,
            AdLoader.MediaType2 mediaType, long duration, AdLoader.AdPosition position) {
        if (!success) {
            turnToNextPage();
            return;
        }
        ImageView ad = new ImageView(this);
        ad.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ad.setImageBitmap(bitmap);
        ((ViewGroup) findViewById(R.id.fl_ad)).addView(ad);
        splashAdManager.startCountdown();
    }

    @Override
    public void onCountdown(int seconds) {
        if (seconds <= 0) {
            turnToNextPage();
        }
    }

    @Override
    public void onAdFailed() {
        turnToNextPage();
    }

    @Override
    public void onAdClosed() {
        turnToNextPage();
    }

    /** The app has no guide pages of its own: where the guide would show, the start goes on. */
    @Override
    public void showGuide(boolean show) {
        if (show) {
            turnToNextPage();
        }
    }

    /**
     * A signed-in app whose main screen is still open goes back to it; otherwise the login page
     * decides, as it does for "fromActivity" WelcomePageActivity: privacy consent first, then the
     * saved auto-login, else the login form. A restart after an abnormal state always logs in
     * again.
     */
    public final void turnToNextPage() {
        if (isFinishing()) {
            return;
        }
        Intent from = getIntent();
        boolean restart = from.getBooleanExtra("is_abnormal_need_restart", false)
                || "checkAppAbnormal".equals(from.getStringExtra("xmApp"));
        Intent intent;
        if (Intent.ACTION_SEND.equals(from.getAction()) || Intent.ACTION_VIEW.equals(from.getAction())) {
            // A file another app shares is received first; that page then goes on to login or the main screen.
            intent = new Intent(this, ReceiveFileActivity.class).putExtra("receive_file_intent", from).putExtra("receive_file_jump_from", 0);
        } else if (!restart && isMainPageOpen()) {
            intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent = new Intent(this, LoginPageActivity.class);
        }
        if (from.getExtras() != null) {
            intent.putExtras(from.getExtras());
        }
        intent.putExtra("fromActivity", WelcomePageActivity.class.getSimpleName());
        startActivity(intent);
        finish();
    }

    public final boolean isMainPageOpen() {
        MyApplication app = MyApplication.getInstance();
        if (app == null || app.activities == null) {
            return false;
        }
        Activity main = app.activities.get(MainActivity.class.getSimpleName());
        return main != null && !main.isFinishing();
    }
}
