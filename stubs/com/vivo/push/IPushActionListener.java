package com.vivo.push;

/**
 * Stand-in for the vivo push SDK's action listener: the state is 0 on success.
 */
public interface IPushActionListener {
    void onStateChanged(int state);
}
