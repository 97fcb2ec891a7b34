package com.sydevia.data;

import java.io.Serializable;

/**
 * A push message of the app's own (not an alarm): shown as a notification that opens url.
 */
public class CustomPushBean implements Serializable {
    public String title;
    public String content;
    public String url;
    public int type;
    public String fromType;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getFromType() {
        return fromType;
    }
}
