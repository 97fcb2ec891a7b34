/*
 * Opens a web page full-screen inside a hosted fragment. The static launch helpers all end in
 * launchH5Full, which packs the URL, title, routing, classifyId, sn, third-party flag and fragment
 * class name into Intent extras. onSetup either reuses the fragment the fragment manager restored
 * or calls loadFragment, which rebuilds the fragment from those extras. Back presses and restarts
 * are then forwarded to currentFragment.
 */
package com.sydevia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.beizi.ad.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;

import app.util.NetworkUtils2;

public class BaseH5Activity<T extends BaseH5Fragment> extends BaseActivity {
    /**
     * Fragment that receives back presses and restarts; it stays null until onSetup has either
     * restored or added one.
     */
    public BaseH5Fragment currentFragment;
    public static String defaultUrl = "https://service.example/index";

    public static <T extends BaseH5Fragment> void launchH5Full(final Activity ctx, final String url, final String title, String rounting,
                                                               String classifyId, final String sn, Class<T> clazz, boolean isThird) {

        // When getNetworkState returns 0, a toast is shown and no activity is started.
        if (NetworkUtils2.getNetworkState(MyApplication.getInstance()) == 0) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
            return;
        }
        // A null class falls back to BaseH5Fragment, and only its name travels in the Intent,
        // where loadFragment resolves it again.
        if (clazz == null) {
            clazz = (Class<T>) BaseH5Fragment.class;
        }
        // The Intent always targets BaseH5Activity itself, so the fragment type is chosen only by
        // the class-name extra, never by the type parameter T.
        Intent intent = new Intent(ctx, BaseH5Activity.class);
        intent.putExtra("INTENT_PARAMS_URL", url);
        intent.putExtra("INTENT_PARAMS_ROUTING", rounting);
        intent.putExtra("INTENT_PARAMS_CLASSIFYID", classifyId);
        intent.putExtra("INTENT_PARAMS_SN", sn);
        intent.putExtra("INTENT_PARAMS_TITLE", title);
        intent.putExtra("INTENT_PARAMS_IS_THIRD", isThird);
        intent.putExtra("INTENT_PARAMS_FRAGMENT_CLAZZ", clazz.getName());
        ctx.startActivity(intent);
        FunSDK.Log("push msg step3");
    }

    /**
     * Chains to launchH5Routing with a null routing, then to launchH5 with null classifyId and sn,
     * and finally to launchH5Full with isThird false.
     */
    public static <T extends BaseH5Fragment> void launchH5Simple(Activity ctx, String url, String title, Class<T> clazz) {
        launchH5Routing(ctx, url, title, null, clazz);
    }

    public static <T extends BaseH5Fragment> void launchH5Routing(Activity ctx, String url, String title, String routing, Class<T> clazz) {
        launchH5(ctx, url, title, routing, null, null, clazz);
    }

    public static <T extends BaseH5Fragment> void launchH5(Activity ctx, String url, String title,
                                                           String routing, String classifyId, String sn,
                                                           Class<T> clazz) {
        launchH5Full(ctx, url, title, routing, classifyId, sn, clazz, false);
    }

    /**
     * Reads the same extra keys launchH5Full writes; isActivity is passed as true so the fragment
     * finishes this activity when it closes.
     */
    public final void loadFragment() {
        Intent intent = getIntent();
        String mUrl = intent.getStringExtra("INTENT_PARAMS_URL");
        String mTitle = intent.getStringExtra("INTENT_PARAMS_TITLE");
        String mRouting = intent.getStringExtra("INTENT_PARAMS_ROUTING");
        String classifyId = intent.getStringExtra("INTENT_PARAMS_CLASSIFYID");
        String mClass = intent.getStringExtra("INTENT_PARAMS_FRAGMENT_CLAZZ");
        String mSn = intent.getStringExtra("INTENT_PARAMS_SN");
        boolean isThird = intent.getBooleanExtra("INTENT_PARAMS_IS_THIRD", false);
        // 获取类
        Class clazz = null;
        try {
            // If the name is missing or unknown, clazz stays null, and newFragment then falls back
            // to a plain BaseH5Fragment.
            clazz = Class.forName(mClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentFragment = BaseH5Fragment.newFragment(mUrl, mTitle, mRouting, classifyId, mSn, true, clazz, isThird);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(R.id.content, currentFragment);
        beginTransaction.show(currentFragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of the add possibly not being restored.
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onChannelChanged(int currChannel) {

    }

    @Override
    public void onSetup(Bundle bundle) {
        setContentView(com.jftech.jficsee.R.layout.activity_base_h5);
        // On recreation the fragment manager has already put the old fragment back in
        // R.id.content, so it is reused rather than added a second time.
        if (bundle != null && getSupportFragmentManager().findFragmentById(R.id.content) instanceof BaseH5Fragment) {
            currentFragment = (BaseH5Fragment) getSupportFragmentManager().findFragmentById(R.id.content);
        } else {
            loadFragment();
        }
    }

    @Override
    public void onBackPressed() {
        if (currentFragment != null) {
            currentFragment.handleBackPressed2();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (currentFragment != null) {
            currentFragment.onH5Restart();
        }
    }
}
