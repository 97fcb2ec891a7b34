// Stands in for a struct of the device SDK (MultiLensParam), written from its callers: which lens
// (sensor) each stream of a multi-lens camera shows and the zoom at which they switch.
package com.lib.sdk.struct;

public class MultiLensParam extends SDK_FishEyeFrame {
    public byte st_1_sensorMain;
    public byte st_2_sensorExtra;
    public byte st_3_scaleStream;
    public float st_4_times;
}
