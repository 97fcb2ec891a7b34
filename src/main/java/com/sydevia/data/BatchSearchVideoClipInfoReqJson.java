package com.sydevia.data;

import java.util.ArrayList;

/**
 * Query for the cloud clips of several alarms of one device, sent to the media server as JSON.
 */
public class BatchSearchVideoClipInfoReqJson {
    public String msg;
    public String sn;
    public ArrayList<String> time;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTime(ArrayList<String> time) {
        this.time = time;
    }
}
