// Stands in for a struct of the device SDK (SDK_FishEyeFrameCM), written from its callers.
package com.lib.sdk.struct;

public class SDK_FishEyeFrameCM extends SDK_FishEyeFrame {

}
