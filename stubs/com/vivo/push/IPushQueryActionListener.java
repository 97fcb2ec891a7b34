// Stand-in for the vivo push SDK's query listener: the reg id, or an error code.
package com.vivo.push;

public interface IPushQueryActionListener {
    void onSuccess(String regId);

    void onFail(Integer errorCode);
}
