package app.brivezo;

import com.mobile.main.MyApplication;

import app.util.NetworkUtils;

/** Whether the phone has a network connection now. */
final class NetworkChecker {

    static boolean isConnected() {
        return NetworkUtils.isNetworkConnected(MyApplication.getInstance());
    }
}
