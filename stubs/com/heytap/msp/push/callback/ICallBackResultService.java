// Stand-in for the OPPO (Heytap) push SDK's result callback: the registration result (code 0 is
// success) with its reg id.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerId);
}
