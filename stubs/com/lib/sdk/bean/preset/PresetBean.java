// Stands in for a list-item class of the device SDK (PresetBean), written from its callers.
package com.lib.sdk.bean.preset;

import java.io.Serializable;

public class PresetBean implements Serializable {
    public int presetId;
    public String name;
    public String imgPath;
    public String linkedSensor;
}
