// Stands in for a data class of the device SDK (OPPTZControlBean), written from its callers.
package com.lib.sdk.bean;

public class OPPTZControlBean {
    public String Command;
    public Parameter Parameter = new Parameter();

    public static class Parameter {
        public int Channel;
        public int Preset;
        public String PresetName;
    }
}
