package base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ui.controls.XTitleBar;
import com.xm.activity.base.BasePresenter;

import loading.LoadingDialog;

/**
 * Base for the screens built on a presenter of type P: the presenter comes from createPresenter
 * in onCreate and is given the device the intent's "devId" names; the title bar's back button
 * closes the screen, and a wait dialog and toasts are at hand. Screens draw under the status bar unless isImmersive says otherwise.
 */
public abstract class BaseActivity<P> extends AppCompatActivity implements XTitleBar.OnLeftClickListener {
    public P presenter;

    public P createPresenter() {
        return null;
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isImmersive(false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        presenter = createPresenter();
        // The device a list opened this screen for (startDeviceActivity's "devId").
        String devId = getIntent().getStringExtra("devId");
        if (devId != null && presenter instanceof BasePresenter) {
            ((BasePresenter<?>) presenter).setDevId(devId);
        }
    }

    public boolean isImmersive(boolean get) {
        return true;
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    public Activity getActivity() {
        return this;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public void showWaitDialog() {
        LoadingDialog.getInstance(this).show();
    }

    public void hideWaitDialog() {
        LoadingDialog.getInstance(this).dismiss();
    }

    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    public void turnToActivity(Class<?> target) {
        startActivity(new Intent(this, target));
    }
}
