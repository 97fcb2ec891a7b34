package com.sydevia.data.h5;

/**
 * A coin task the web page asks the app to do; type is a TaskEnum code.
 */
public class ToDoCoinTaskBean {
    public int type;

    public int getType() {
        return type;
    }
}
