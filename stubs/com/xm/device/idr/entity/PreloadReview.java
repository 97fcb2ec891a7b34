// Stands in for the maker's PreloadReview, which keeps the fisheye frame data seen before for each
// device so a player can draw it at once: the stand-in keeps none, so there is never a frame.
package com.xm.device.idr.entity;

public class PreloadReview {
    public static byte[] getFishFrame(String devId) {
        return null;
    }
}
