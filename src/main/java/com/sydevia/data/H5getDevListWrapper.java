package com.sydevia.data;

import java.util.List;

/**
 * The device list handed to a third-party platform's web page, with how passwords are encrypted.
 */
public class H5getDevListWrapper {
    public List<LinkThirdPlaIotDevInfo> devInfo;
    public String encryptType;
}
