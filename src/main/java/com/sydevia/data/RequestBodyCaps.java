package com.sydevia.data;

import java.util.ArrayList;

/**
 * Asks the capability server which of caps are on for the user sn.
 */
public class RequestBodyCaps {
    public String ver;
    public String sn;
    public ArrayList<String> caps;

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setCaps(ArrayList<String> caps) {
        this.caps = caps;
    }
}
