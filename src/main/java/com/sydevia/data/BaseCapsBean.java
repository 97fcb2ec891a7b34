package com.sydevia.data;

/**
 * The capability server's reply: ret (200 on success) and the stat it carries.
 */
public class BaseCapsBean<T> {
    public int ret;
    public T stat;

    public int getRet() {
        return ret;
    }

    public T getStat() {
        return stat;
    }
}
