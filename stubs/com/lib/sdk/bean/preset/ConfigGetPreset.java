// Stands in for a data class of the device SDK (ConfigGetPreset), written from its callers.
package com.lib.sdk.bean.preset;

public class ConfigGetPreset {
    public int Id;
    public String PresetName;
}
