// Stands in for a struct (base of the fish-eye frame kinds) of the device SDK (SDK_FishEyeFrame), written from its callers.
package com.lib.sdk.struct;

public class SDK_FishEyeFrame {

}
