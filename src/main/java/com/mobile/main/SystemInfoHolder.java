/*
 * Plain holder pairing a SystemInfoBean with a label and an index.
 */
package com.mobile.main;

import com.lib.sdk.bean.SystemInfoBean;

public class SystemInfoHolder {
    public SystemInfoBean systemInfo;
    public String label;
    public int index;
}
