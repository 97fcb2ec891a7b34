package com.sydevia.data;

/**
 * Status switches from the server: ads (ade), video view time (vvt), cloud disk, speakers.
 */
public class DiskAdStatusInfo {
    public int ade;
    public int vvt;
    public boolean disk;
    public int[] spk;

    public int getAde() {
        return ade;
    }

    public int getVvt() {
        return vvt;
    }

    public boolean isDisk() {
        return disk;
    }

    public int[] getSpk() {
        return spk;
    }
}
