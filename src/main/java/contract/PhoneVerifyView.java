package contract;

import android.content.Context;

/**
 * The phone page of code sending: told whether a code was sent, and given the country codes to
 * pick from with the one of the phone's region, or told that they could not be loaded.
 */
public interface PhoneVerifyView {
    void onSendCodeResult(String accountName, boolean isSuccess);

    Context getContext();

    void onRegionListLoaded(String[] countryCodes, String selectedCode);

    void onRegionLoadFailed();
}
