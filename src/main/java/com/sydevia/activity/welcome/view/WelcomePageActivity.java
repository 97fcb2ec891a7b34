package com.sydevia.activity.welcome.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jftech.jficsee.R;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;

/**
 * 欢迎页面: the launcher. It shows the splash layout once, then hands on to the next screen with
 * the extras it was started with (push url/type, desk shortcut device id).
 * It is not a BaseActivity: BaseActivity.onCreate sends an abnormal app back here, so this page
 * must not run that check itself.
 */
public class WelcomePageActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_page);
        // Posted so the splash is drawn before the next screen starts.
        getWindow().getDecorView().post(this::turnToNextPage);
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
        if (!restart && isMainPageOpen()) {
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
