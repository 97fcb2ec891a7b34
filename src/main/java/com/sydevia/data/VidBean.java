package com.sydevia.data;

/**
 * One cloud video clip of an alarm, as the media server lists it.
 */
public class VidBean {
    public String sn;
    public String stime;
    public String etime;
    public String indexfile;
    public String bucket;
    public long size;
}
