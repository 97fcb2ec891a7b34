// Stands in for a data class of the device SDK (CameraParamBean), written from its callers.
package com.lib.sdk.bean;

public class CameraParamBean {
    public String PictureMirror;
    public String PictureFlip;
    public String RejectFlicker;
    public int DncThr;
    public int IrcutSwap;
}
