package com.sydevia.data;

/**
 * One device as handed to a third-party platform: id, name, local user (u), password (p) and
 * admin token.
 */
public class LinkThirdPlaIotDevInfo {
    public String devId;
    public String devName;
    public String u;
    public String p;
    public String adminToken;
}
