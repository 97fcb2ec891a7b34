package com.sydevia.data;

/**
 * App capabilities: whether the cloud disk is on, and the supported voice speakers.
 */
public class DiskConfigBean {
    public boolean disk;
    public int[] spk;

    public boolean isDisk() {
        return disk;
    }

    public int[] getSpk() {
        return spk;
    }
}
